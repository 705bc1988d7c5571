/*
 * Declares a read-only set of brand settings as getters: flags, font style names, URLs and keys,
 * counts and arrays, lists of model objects, and choices typed by the nested enums. All but three
 * members take no argument; getIntentAction, getSegmentAnalyticsKey and getLoyaltyPunchImage each
 * map one input to a result. The interface holds no state and requires no call order, so every
 * value comes from whichever implementing class is supplied. No member has a default body, so each
 * implementer must define all of them, and adding a member forces every implementer to add it too.
 */
package com.ce.android.base.app.util.brand;

import android.location.Location;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.model.Beacon;
import com.ce.android.base.app.model.CustomActionBarResource;
import com.ce.android.base.app.model.DrawerMenuItem;
import com.ce.android.base.app.model.VideoChapter;
import com.ce.android.base.app.util.GooglePay;
import com.ce.android.base.app.util.IntercomManager;

import java.util.ArrayList;
import java.util.List;

public interface IBrandProperties {
    boolean isApplyAvailableOffersTextUnderlineEnable();

    /**
     * Enums nested in an interface are implicitly public and static, so code refers to them as
     * IBrandProperties.PlaceClientType and needs no instance. This applies to every enum declared
     * below.
     */
    enum PlaceClientType {
        GOOGLE_GEO_CODE,
        MAP_BOX,
        OTHER
    }

    int appBrandIcon();

    String getBrandUrl();

    boolean isMultiLanguagesSupport();

    String[] getLanguageCode();

    boolean isEnglishOnlyApp();

    /**
     * Returns IntercomManager.IntercomData, a type nested in the util package's IntercomManager,
     * so the chat settings come back as one object rather than as separate getters.
     */
    IntercomManager.IntercomData getIntercomChatData();

    String getYouTubeAPIKey();

    /**
     * Returns a List typed to BottomTabItemType. The signature does not say whether the list may
     * be empty, hold duplicates or be changed by the caller, so code reading it should not rely on
     * any of these.
     */
    List<BottomTabItemType> getBottomTabItemTypes();

    boolean isBottomTabMenuEnabled();

    /**
     * Reordering these constants changes their ordinal() values and the order returned by
     * values(). This matters to any code that stores, sorts or compares ordinals, and the same
     * holds for every enum in this interface.
     */
    enum BottomTabItemType {
        LOYALTY,
        ORDER,
        INBOX,
        MORE,
        ABOUT_US,
        GIFT_CARD,
        PAST_ORDERS,
        FEEDBACK,
        BROWSE_MENU,
        LOYALTY_CARD,
        CATERING,
        ENTER_CODE,
        LOCATIONS,
        CUSTOM_URL,
        SCAN_TO_PAY,
        REFER_A_FRIEND
    }

    boolean isLoyaltyRemoved();

    boolean isBottomTabBarEnterCodeEnabled();

    boolean isPostalCodeMandatory();

    /**
     * Returns the GooglePay type from the util package rather than a flag or a String, so callers
     * receive whatever that type carries as one value.
     */
    GooglePay getGooglePayEnvironment();

    boolean isPointsDescriptionTextDisabled();

    String getTitleTextFontStyle();

    String getPunchScreenBottomSheetViewDetailsTitlesFontStyle();

    String getFeedbackUrl();

    String getPointCardTitlesFont();

    String getPointsNumberFont();

    String getCustomButtonFont();

    String getCustomButtonBodyFont();

    String getLabelsFontStyleOfBottomTabMenu();

    String getLoyaltyBottomSheetFontStyle();

    /**
     * getProgressIconType returns this enum. A switch over the result has three cases to cover.
     */
    enum ProgressIconType {
        APP_GIF,
        BRAND_GIF,
        DEFAULT_CIRCLE
    }

    /**
     * getProgressTitleTextType returns this enum. It is a separate type from
     * OrderConfirmationSubtitleTextType and AppTextViewDisplayType, even though their constant
     * names overlap, so a constant from one cannot be passed where another is expected.
     */
    enum ProgressTitleTextType {
        UPPER_CASE,
        LOWER_CASE,
        FIRST_LETTER_UPPER_CASE
    }


    boolean isShowProgressTitle();

    boolean showImHerewithVirticalButtons();

    String getServerClientIdForGoogleSignUp();

    boolean isIncludeFontPaddingEnabled();

    boolean isEasyOrderingEnabledFromTabMenu();

    boolean isFlyPieUIEnabled();

    /**
     * refillPromptAmount returns a single int, and refillPresetAmounts below returns an int array.
     * The signatures fix neither the unit nor the allowed range of these values.
     */
    int refillPromptAmount();

    int viewOrderHeaderNotificationMaxOrderAmount();

    boolean isShowViewOrderHeaderNotification();

    boolean isShowViewOrderNotAuthenticateStateHeaderNotification();

    boolean isScanToPayEnableInMoreMenuWithHomeButton();

    boolean isScanToPayManuallyDisabledInMoreMenu();

    /**
     * Returns an array, so the caller gets its length and order from the implementation; an empty
     * array is legal for this signature.
     */
    int[] refillPresetAmounts();

    boolean isLetterSpacingEnabledOnTextViews();


    boolean isHomeScreenViewLocationLinkEnabled();


    String getPastOrdersHeaderItemsFontStyle();

    String getStoreTitleFontStyle();

    String getAdditionalAgreement();

    String getBlogURL();


    boolean isBusinessAccountRequired();

    boolean isDietaryPreferencesAndAllergiesTextLowerCaseEnabled();

    boolean isDietaryPreferencesAndAllergiesTextCamelCaseEnabled();

    /**
     * Declared as ArrayList rather than List. An implementation must return an ArrayList or one of
     * its subclasses, and callers may use ArrayList-only methods on the result without a cast.
     */
    ArrayList<Beacon> getBeaconRegions();

    String getLoyaltyScreenViewDetailsFontsStyle();


    boolean shouldShowDescriptionOnMenuItemsView();

    boolean isUpperCaseTitlesEnabled();

    boolean isSignUpCardRewardsProgramTextEnabled();

    String getDefaultCurrencyCode();

    String getTimePickerCellItemFontStyle();


    boolean isExternalOpenForCustomUrlOnHomeButton1();

    boolean isExternalOpenForCustomUrlOnHomeButton2();

    boolean isExternalOpenForCustomUrlOnBottomTab();

    String getCustomUrlForHomeScreenButton1();

    String getCustomUrlForHomeScreenButton2();

    String getCustomUrlForHomeScreenButton3();

    String getCustomUrlForHomeScreenButton4();

    String getCustomWebUrl();

    String getActionBarFontStyle();

    String getCustomDialogDescriptionFont();

    boolean isCustomDialogDescriptionFontEnabled();


    boolean isCustomizedOrderSelectableItemCountEnabled();

    boolean isCustomizedOrderItemsAutoExpandEnabled();

    boolean isCustomWebViewEnabled();

    boolean isSuccessPopUpAutoCollapseEnabled();


    boolean isPhoneNumberHiddenOnSignUp();

    String getSendGiftCardUrl();

    String getPDFFilePath();

    String getPDFMenuUrl();

    boolean isFacebookEventManagerEnabled();

    boolean isAllowShareOfferOnSocialMedia();


    boolean isForceLoadHomeScreen();


    boolean isCallStoreVisible();

    boolean isContactUsVisible();


    boolean hideRedeemOfferButton();

    String getCommonSnackBarFontStyle();

    boolean isBottomSheetButtonUpperCase();

    /**
     * Returns the shared ViewType enum, which getGroupViewType and getItemViewType also return, so
     * catalog, group and item views choose between the same two constants.
     */
    ViewType getCatalogViewType();

    /**
     * Returns OptionsGroupsViewType, not ViewType. TILE_VIEW and LIST_VIEW cannot be compared with
     * ViewType.GRID or ViewType.LIST without an explicit mapping.
     */
    OptionsGroupsViewType getOptionGroupViewType();

    String getCustomPointsDescriptionFont();

    boolean isCustomDrawerEnabled();

    boolean isAddItemSuccessPopupRequired();


    boolean isShowPickupLocationInOrderConfirmation();

    String getOrderConfirmationDetailsTitleFontsStyle();

    @Deprecated
    boolean isOrderLevelInstructionOnPickUp();

    boolean isDrawerProfileEnabled();

    boolean isDrawerProfileClickable();

    boolean isDrawerProfileNameUpperCase();

    boolean isZipCodeAuthEnabledOnPayment();

    /**
     * Returns a String, not a boolean, so callers must treat the result as text rather than test
     * it as a flag. The same applies to isCustomPhoneNumberForContactUsEnabled below.
     */
    String isCustomPhoneNumberForCateringEnabled();

    String isCustomPhoneNumberForContactUsEnabled();


    /**
     * The trailing comma after CAMEL_CASE is legal in Java and has no effect; a new constant can
     * be added after it without touching the existing line.
     */
    enum OrderConfirmationSubtitleTextType {
        UPPER_CASE,
        LOWER_CASE,
        CAMEL_CASE,
    }

    OrderConfirmationSubtitleTextType getOrderConfirmationSubtitleTextType();

    String getOfferBannerFontStyle();

    boolean isSelectBirthMonthEnabled();

    boolean isSettingsGenaralOptionalGenderEditTextEnable();

    boolean isNoMessagesPopUpEnabled();

    @Deprecated
    boolean isSpecialInstructionsEnabled();

    @Deprecated
    boolean isDeliveryInstructionsAvailable();

    boolean isStoreNameAllCapsInActionBar();

    boolean isSMSMessagingTermsOfUseEnabled();

    boolean isTopMenuItemTitleAllCaps();


    String getLabelsFontStyle();

    boolean isCustomHomeScreenSalutaionMessageEnable();

    boolean isReorderButtonInPastOrderEnabled();

    boolean isSpecialInstructionNoteShow();


    boolean isGiftCardScreenHeaderInTitleFont();

    boolean isSaveDeliveryAddressesEnabled();

    boolean isHomeScreenTopImageEnable();

    boolean isHelpEnable();

    boolean isExtraSpaceRemovedFromSubItems();

    String getTitleAlternateFont();

    boolean isMessagesTitleUpperCase();

    /**
     * Returns a raw Class. The compiler therefore does not check what kind of class comes back,
     * and a caller that starts it or creates it gets no type safety from this signature.
     */
    Class getProductActionActivityClass();

    /**
     * Pickup and delivery each have their own tip percentage getter, so an implementation can
     * return different ints for the two order types.
     */
    int getPickupTipPercentageOption();

    int getDeliveryTipPercentageOption();


    boolean isGiftCardTitleLowerCaseEnabled();

    boolean isCustomizedOrderItemHeaderViewCustomFontStylesEnabled();


    boolean isOrderingOnlyForEmployees();

    /**
     * getLoyaltyMode returns one of these eight constants. A switch on the result that leaves out
     * a constant silently skips that mode unless it has a default branch.
     */
    enum LoyaltyMode {
        LOYALTY_MODE_PUNCH,
        LOYALTY_MODE_POINT,
        YOUR_IMPACT,
        RAIN_FOREST,
        CUSTOM_LOYALTY_PUNCH,
        CUSTOM_LOYALTY_PUNCH_BOBA_TIMES,
        MILESTONE_LOYALTY,
        TIER_LOYALTY
    }

    /**
     * getMemberCardMode returns this enum. It is declared separately from LoyaltyMode, so a card
     * mode and a loyalty mode are independent values.
     */
    enum MemberCardMode {
        LOYALTY_MODE_CARD_ID,
        LOYALTY_MODE_CARD_ID_WITHOUT_EDIT,
        LOYALTY_MODE_CARD_ID_POINTS
    }

    LoyaltyMode getLoyaltyMode();

    int getDefaultPunchesPointCount();

    /**
     * Returns the milestones as an int array. The signature does not require any order, so code
     * that relies on ascending values depends on the implementation.
     */
    int[] loyaltyMileStones();

    boolean isMileStoneLoyaltyButtonEnable();

    boolean isPostalCodeVisible();

    boolean showMilestoneLoyaltyBackground();

    boolean isGetCateringTextFromConfigEnabled();


    String getUntappdClientId();

    String getUntappdRedirectUrl();

    String getFranchiseUrl();

    String getCateringUrl();

    String getPartyRoomUrl();

    String getReservationUrl();

    String getPrivateEventForOrderHistory();

    String getPrivateEventUrl();

    String getLabelsItalicFontStyle();

    boolean isEmailSubscribeRequired();

    boolean isShowKilometers();

    boolean isCateringInTabMenu();

    String getGiftCardUrl();

    boolean isAccountAgreementEnabled();

    boolean isAccessAccountFlowEnabled();

    String getOrderScreenVehicleDetailsFontStyle();

    boolean isSignUpModalEnabled();

    boolean isGroupAndItemTitleAllCaps();

    String getOrderScreenDetailTitleFontStyle();

    String getOrderScreenOrderOptionTitleFontStyle();

    String getOrderScreenPickupLocationFontStyle();

    String getOrderScreenOptionFontStyle();

    String getOrderCartOrderSummaryFontStyle();

    String getHomeScreenSalutationFontStyle();

    String getHomeScreenPersonalizedMessageUserNameTextFontStyle();

    String getHomeScreenPersonalizedMessageGreetingTextFontStyle();

    boolean isLoginRequiredForOrdering();

    boolean isMenuBrowsingMapsEnable();

    boolean isDefaultPickup();

    String getPlacesApiKey();

    String getPlaceMapBoxToken();

    boolean isLoyaltyPointsHeaderTitlesAllCaps();

    String getApplyOffersTitleFontStyle();

    String getCreditCardOptionFontStyle();

    String getApplicableOffersTitleTextFontStyle();


    String getButtonTextFontStyle();

    String getRedeemOfferButtonFontStyle();

    boolean isRedeemButtonEnabled();

    boolean isCateringEnabledOnBottomTabAndMenuDrawer();

    boolean isDrawerMenuCateringEnabled();

    ViewType getGroupViewType();

    boolean isSignUpAccessCodeRequired();

    boolean isSignUpWhiskeyClubEnabled();

    boolean isSignUpHelpTextAvailable();

    boolean isSignUpBbqClubEnabled();


    String getEditTextFontStyle();

    String getTextInputEditTextFontStyle();

    String getTextInputMaskedEditTextFontStyle();

    boolean isBarCodeEditable();

    boolean isOrderConfirmationCustomTextEnabled();

    boolean isShowSupportCardTypeWarning();

    String getGiftCardLabelFont();

    String getGiftCardEditFont();


    boolean isGiftCardTitleUpperCaseEnabled();

    boolean isItemDetailDefaultImageShow();

    /**
     * Returns OrdersBaseFragment.OrderType, which is a different type from the OrderMethod enum
     * that getOrderMethod returns. Moving a value from one to the other needs an explicit mapping,
     * such as a switch.
     */
    OrdersBaseFragment.OrderType getDefaultOrderMethod();

    enum OrderMethod {
        PICKUP,
        DELIVERY
    }

    int getNavDrawerGiftCardItemPosition();

    List<DrawerMenuItem> getDrawerMenuItems();

    boolean hideBrowseMenu();

    String getMoreCustomizationTextFontStyle();

    /**
     * Maps an IntentAction to a String. Because IntentAction has two constants, an implementation
     * that handles ACTION_OPEN_ORDERS_TAB and ACTION_OPEN_CATEGORY_LIST covers every non-null
     * argument.
     */
    String getIntentAction(IntentAction action);

    /**
     * Adding a constant here means every implementation of getIntentAction must be updated to
     * handle it, or those implementations fall through to whatever their default branch returns.
     */
    enum IntentAction {
        ACTION_OPEN_ORDERS_TAB,
        ACTION_OPEN_CATEGORY_LIST
    }

    boolean isPromoCodeOfferTitleUpperCase();

    @Deprecated
    List<String> getGiftCardValues();

    LoginFlow getLoginFlow();

    /**
     * The semicolon after the last constant is legal with no body following it. It leaves room to
     * add fields or methods to the enum without changing the constant list.
     */
    enum LoginFlow {
        DEFAULT,
        HOME_SCREEN_FIRST;
    }

    boolean isGenderEnabled();

    boolean isGenderRequired();

    boolean isProductCatalogTitleVisible();

    @Deprecated
    boolean isGuestCheckoutAllowed();

    boolean isGiftCardDisclaimerTextEnable();

    boolean isDietaryPreferencesEnabled();

    CustomActionBarResource getCustomActionBarResource();

    boolean isMenuDrawerFormattedTextEnabled();

    boolean isCustomNoColumnsEnabled();

    /**
     * The only member that takes an int. It maps a punch number to an int result, and the
     * signature does not fix which punchNo values are valid.
     */
    int getLoyaltyPunchImage(int punchNo);

    int getCustomColumnsNo();

    String getOfferDisscountFontStyle();

    boolean isCustomPointsCardEnabled();

    String loyaltyMileStoneDescriptionURL();

    boolean isShowLoyaltyID();

    String getOrderConfirmationDetailsFontStyle();

    int getLoyaltyPunchConstant();

    boolean isTimeBasedStoreFilteringEnabled();

    boolean isScrollableLoyaltyCustomPunchesView();

    int getCustomeLoyaltyPunchFilledImage();

    boolean isHomeScreenPersonalizedMessageUserNameUpperCaseEnabled();

    boolean isAppSupportGradient();

    boolean isShowPunchPointsInWord();

    boolean shouldHighlightSelectedOptions();

    boolean loadWebPageInTermsOfUse();

    boolean isPastOrdersRemovedFromMoreMenu();

    boolean isCateringScreenActionBarBackEndTextEnabled();

    boolean isTabTextUpperCase();

    boolean isLoyaltyCardOnlyRemovedFromMoreMenu();

    boolean isOfferMessageFavoriteButtonEnable();

    boolean isOfferMessageDeleteButtonEnable();

    boolean isOrderDetailsContainerStoreNameTextUpperCaseEnabled();

    enum ScreenTransitionAnimType {
        DEFAULT,
        LEFT_TO_RIGHT
    }

    /**
     * Returns ScreenTransitionAnimType, which has two constants, DEFAULT and LEFT_TO_RIGHT.
     */
    ScreenTransitionAnimType getTransitionAnimType();

    boolean isLoyaltyIDCardButtonOnBottomTab();


    String getRecommendationScreenItemTitleFontStyle();

    boolean isOrderDetailsContainerTextUpperCaseEnabled();

    boolean shouldHideCallButton();

    boolean isHomeScreenLoyaltyPointsViewEnabled();

    boolean isBillingInformationRequiredForGooglePay();

    boolean isAppSupportsBoldText();

    PaymentMethod getPaymentMethod();

    /**
     * getPaymentMethod returns one of these nine constants. A switch on the result needs nine
     * cases, or a default branch, to cover every value.
     */
    enum PaymentMethod {
        BRAINTREE,
        HEARTLAND,
        MONERIS,
        VANTIV,
        SPREEDLY,
        SQUARE,
        STRIPE,
        CLOVER,
        NO_PAYMENT;
    }

    boolean isMapFilterEnabled();

    boolean isAllergenNoticeRequiredForItemsScreen();

    boolean isMapsEnable();

    boolean isSuiteNoRequired();


    ViewType getItemViewType();

    /**
     * Shared by getCatalogViewType, getGroupViewType and getItemViewType. A constant added here
     * becomes a possible result of all three getters at once.
     */
    enum ViewType {
        GRID,
        LIST,
    }


    String getConfigurableStoreId();

    boolean isReservationsCustomWebViewEnabled();

    /**
     * Development and production Stripe keys, and the matching account ids further down, are
     * exposed as separate getters. This interface has no member that chooses between them, so the
     * caller picks one.
     */
    String getStripePublishableDevelopmentKey();

    String getStripePublishableProductionKey();


    boolean isSegmentEventsTrackEnabled();

    boolean isConfigurableStoreAvailable();

    boolean isShowCustomLoyaltyTierStatus();

    boolean isCustomLoyaltyCardCloseButtonEnabled();

    String getLongDescriptionTextFontStyle();

    boolean isReferralProgramEnabled();

    String getShareMsgDetailActionsFontStyle();

    /**
     * getOrderHistoryType returns this enum. It has three constants, and the third has a name that
     * combines the other two.
     */
    enum OrderHistoryType {
        DEFAULT,
        TRANSACTION_HISTORY,
        TRANSACTION_HISTORY_AND_PASS_ORDERS
    }

    OrderHistoryType getOrderHistoryType();


    boolean isScanToPayButtonEnableOnBottomTabBar();

    String getHomeScreenLoyaltyPointsFontStyle();

    boolean isHomeScreenMessageSliderAndSalutationEnabled();

    boolean isHomeScreenPersonalizedMessageVisibleWithEmptyInboxEnabled();

    String getOptionCustomizeButtonTextFontStyle();

    boolean isSalutationVisibleWithEmptyInboxEnabled();

    String getHomeScreenLoyaltyTitleFontStyle();


    boolean isHomeScreenPersonalizedGreetingEnabled();

    String getMenuGroupItemTitleFontStyle();

    /**
     * Stage, prod and dev base URLs are three independent getters, and no member here returns the
     * URL currently in use, so that choice lies with the caller. Client ids and Heap ids follow
     * the same dev and prod split.
     */
    String getBaseUrlStage();

    String getBaseUrlProd();

    ProgressIconType getProgressIconType();

    ProgressTitleTextType getProgressTitleTextType();

    boolean useCustomProgressTitleText();

    boolean isLimitShortDescriptionTextSize();

    boolean isLiningNumbersEnabled();

    String getOrderReadyTimeLabelFont();

    boolean isHomeScreenDotIndicatorEnabled();

    String getSettingsPageToggleButtonsFontStyle();

    String getOrderReviewTitleFontStyle();

    boolean isItemDetailOptionGroupsCollapsed();

    boolean isLocationTitleUppercase();

    boolean isEnableTopBodyContentGuidText();

    boolean isEnableBottomBodyContentGuidText();

    String getSettingsPaymentMethodTitleFontStyle();

    String getSettingsScreenAddressesTitleFontStyle();

    String getSettingsScreenAddressesDetailsFontStyle();

    boolean isSettingsPageSaveButtonUpperCase();

    String getSettingsScreenAddressesDeleteBtnFontStyle();

    String getTabNavigationFontStyle();

    boolean isOrderReadyDateFormat();

    String getMessageShortDescriptionTextFontStyle();

    String getMessageRecivedTimeTextFontStyle();

    String getFoursquareClientId();

    String getFoursquareClientSecret();

    boolean isEnableDetailViewBlurBackground();

    boolean addDummyGiftCard();

    boolean deleteOfferAfterRedeem();

    boolean enableNewInboxCount();

    String getAddItemSuccessBottomSheetContinueOrderingFontStyle();

    String getAddItemSuccessBottomSheetHederFontStyle();

    String getAddItemSuccessBottomSheetTitleFontStyle();

    /**
     * Returns AddItemSuccessPopupType, which has two constants, IMAGE_SLIDER and GIF_ANIM.
     */
    AddItemSuccessPopupType getAddItemSuccessPopupType();

    int getAppReviewPromptMonths();

    AppTextViewDisplayType getAppTextViewDisplayType();

    String getApplyAvailableOffersTextViewFontsStyle();

    String getApplyOffersNoThanksFontStyle();

    String getBaseUrlDev();

    String getBobaTimeLoyaltyScreenDescriptionFontStyle();

    String getBottomSheetShareTextMsgFontStyle();

    String getBottomSheetShareTextTitleFontStyle();

    String getBottomTabCustomUrl();

    int getCateringPositionInDrawerMenu();

    String getClientIdDev();

    String getClientIdProd();

    String getClientSecret();

    String getCreditCardDeleteBottomSheetHeaderFontStyle();

    String getCreditCardTitleFontStyle();

    String getCustomCheckoutLayoutFontStyle();

    int getCustomLoyaltyPunchImage();

    /**
     * Returns an android.location.Location object rather than separate latitude and longitude
     * values, so the caller receives every field the Location holds in one value.
     */
    Location getDefaultLocation();

    String getDrawerMenuAuthButtonFontStyle();

    AppTextViewDisplayType getEditTextCaseType();

    AppTextViewDisplayType getEditTextHeaderCaseType();

    String getGcmSenderID();

    GiftCardButtonType getGiftCardButtonType();

    String getGroupItemShortDiscriptionFontsStyle();

    String getGroupItemTitleFontStyle();

    String getHeapAppIdDev();

    String getHeapAppIdProd();

    AppTextViewDisplayType getHomeScreenButtonCase();

    /**
     * Typed List<Object>, so the compiler does not tie the elements to any enum or model class.
     * Code reading the list must check or cast each element itself.
     */
    List<Object> getHomeScreenButtons();

    int getHomeScreenIntercomChatBubleHieght();

    String getInboxCountTextFontStyle();

    String getItemDetailSpecialInfoAttributeKey();

    @Deprecated
    int getItemDetailSpecialInstructionCharacterLimit();

    String getLinksTextFontStyle();

    int getLocationStoreCountPerPage();

    String getLoyaltyCardTitleFont();

    String getLoyaltyMileDescriptionFontStyle();

    String getLoyaltyMileStonesFontStyle();

    String getLoyaltyMileStonesPointFontStyle();

    String getLoyaltyMileTireFontStyle();

    int getLoyaltyQRCodeBackgroundColor();

    String getLoyaltySnackBarFont();

    MemberCardMode getMemberCardMode();

    AppTextViewDisplayType getMileStoneTextDisplayType();

    String getNavigationDrawerFontStyle();

    String getNavigationDrawerHeaderFontStyle();

    int getNumberOfColumns();

    String getOfferDetailActionsFontStyle();

    OrderConfirmationViewType getOrderConfirmationViewType();

    String getOrderFlowBottomSheetApplyButtonFontStyle();

    String getOrderItemOptionsHeaderDetailPageFontStyle();

    String getOrderItemOptionsHeaderFontStyle();

    String getOrderItemOptionsTitleFontStyle();

    OrderMethod getOrderMethod();

    String getPriceTextFontStyle();

    String getPunchNumberFont();

    String getPunchScreenDetailsDescriptionFontStyle();

    String getSectionHeadingBodyTextFontStyle();

    String getSectionHeadingTitleTextFontStyle();

    /**
     * Maps a caller-supplied String key to a String result. Which keys are recognised is up to the
     * implementation, because the parameter is not an enum.
     */
    String getSegmentAnalyticsKey(String key);

    String getSettingsChangePasswordFontStyle();

    String getShortDescriptionTextFontStyle();

    SignUpSignInUiType getSignUpSignInUiType();

    String getSpecialInfoEditTextFontStyle();

    String getSpecialInstructionsTitleFontStyle();

    String getStoreCellShortDiscriptionFontsStyle();

    String getStripeDevelopmentAccountId();

    String getStripeProductionAccountId();

    String getTabButtonTextFontStyle();

    String getTopMenuFontStyle();

    String getTwitterConsumerKey();

    String getTwitterConsumerSecret();

    /**
     * Returns a List of VideoChapter models, so each chapter arrives as an object rather than as
     * parallel strings.
     */
    List<VideoChapter> getVideoChapters();

    boolean hasCustomMapMarker();

    boolean hideOtherGiftCardButtonFromPaymentSelection();

    @Deprecated
    boolean hideTipInOrderSummary();

    boolean isASAPMessageRequiredForOrderConfirmation();

    boolean isAddItemSuccessPopupTitleUpperCase();

    boolean isAllergiesEnabled();

    boolean isApplicationHasMenuOrderCapability();

    boolean isApplicationUseCachedCatalogServices();

    boolean isBeaconEnabled();

    boolean isCamelCaseInActionBarTextEnabled();

    boolean isCateringLocationsCheckBoxDisabled();

    boolean isCateringTitleUpperCaseEnabled();

    boolean isChargesTextHidden();

    boolean isCheckoutScreenBottomCheckoutButtonCustomTextEnabled();

    boolean isContinueOrderingButtonEnabled();

    boolean isCustomDeliveryInstructionsEnabled();

    boolean isCustomErrorTextEnabledForInitPaymentErrorInSettingsPaymentTab();

    boolean isCustomUrlForCateringOnBottomTabEnabled();

    boolean isCustomUrlForCateringOnHomeEnabled();

    boolean isCustomUrlForCateringOnMenuDrawerEnabled();

    boolean isEmailRequired();

    boolean isEnabledBodyForContactUsEmail();

    boolean isEnabledCreditCardNumberWithSubject();

    boolean isEnabledDateWithSubject();

    boolean isEnabledLocationWithSubject();

    boolean isEnabledOrderNumberWithSubject();

    boolean isEnterCodeOnlyRemovedFromMoreMenu();

    boolean isEnterPromoCodeUnderlineEnabled();

    boolean isFavoriteLocationEnabled();

    boolean isFavoriteLocationRequired();

    boolean isFirstNameLastNameEditable();

    boolean isFirstNameRequired();

    boolean isHeaderNotificationEnabledWhenOffersAvailable();

    boolean isHeapAnalyticsEnabled();

    boolean isHideBeersCatalogInOrderingFlow();

    boolean isHomeScreenAnimationEnabled();

    boolean isHomeScreenLoyaltyPointsNumberCommaSeperaterAdded();

    boolean isHomeScreenMessageSliderEnabled();

    boolean isHomeScreenOrderButtonPointToLocationListEnabled();

    boolean isHomeScreenOrderButtonPointToMapViewEnabled();

    boolean isHomeScreenPersonalizedMessageEnabled();

    boolean isHomeScreenPersonalizedTopMessageUserNameCustomTextEnabled();

    boolean isHomeScreenSalutationMessageEnabled();

    boolean isHomeScreenTopMessageViewBackgroundVisibleOnSignOutStateEnabled();

    boolean isItemCustomizeOptionsHeadersUpperCase();

    boolean isItemCustomizeOptionsItemsUpperCase();

    @Deprecated
    boolean isItemQuantityNumberPickerShow();

    boolean isLastNameRequired();

    boolean isLowerCaseTimePickerEnabled();

    boolean isLoyaltyCardUserNameUpperCase();

    boolean isLoyaltyDescriptionHidden();

    boolean isLoyaltyIDCardButtonOnHome();

    boolean isLoyaltyRemovedFromBottomTabMenu();

    boolean isMenuDrawerFranchisePositionMannuallyEnableRequired();

    boolean isMenuDrawerPartyRoomPositionMannuallyEnableRequired();

    boolean isMenuDrawerPrivateEventPositionMannuallyEnableRequired();

    boolean isMenuDrawerReservationPositionMannuallyEnableRequired();

    boolean isMenuItemNameShowInCustomizeDialog();

    boolean isMoreCustomizationsAutoExpandEnabled();

    boolean isNoOrderingStoresMessageEnabled();

    boolean isOfferRequiredForOrdering();

    boolean isOrderCartDeliveryTitleTextAllCapsEnabled();

    boolean isOrderDetailsContainerPickupTimeTextLowerCaseEnabled();

    boolean isOrderDetailsContainerStoreNameTextLowerCaseEnabled();

    boolean isOrderDetailsContainerTextLowerCaseEnabled();

    boolean isOrderDetailsContainerTimeAmPmUpperCaseEnable();

    boolean isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled();

    boolean isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled();

    boolean isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled();

    boolean isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled();

    boolean isOrderHistoryOrderNameUpperCaseTitlesEnabled();

    boolean isOrderIdShowInHistory();

    boolean isOrderInfoLabelHidden();

    boolean isOrderNotAllowed();

    @Deprecated
    boolean isOrderNoteAvailable();

    boolean isOrderOptionLabelHidden();

    boolean isOrderReciptOrderNumberCustomTextEnabled();

    boolean isOrderScreenSelectedTimeUpperCaseEnable();

    boolean isOrderSummaryLabelsCamelCaseEnabled();

    boolean isOrderSummaryLabelsLowerCaseEnabled();

    boolean isOrderSummaryLabelsUpperCaseEnabled();

    boolean isOrderTabLayoutHidden();

    boolean isPhoneNumberRequired();

    boolean isRecommendationItemNameUpperCaseEnabled();

    boolean isShowLongDescriptionOnBrowseMenu();

    @Deprecated
    boolean isShowTimeSlotsForTodayOnlyEnabled();

    boolean isStoreNameShowInHistory();

    boolean isTabBarPastOrderButtonEnabled();

    boolean isTabMenuCateringTextUpperCaseEnabled();

    boolean isTableNumberRequired();

    boolean isTaxLowerCaseEnabled();

    boolean isTaxUpperCaseEnabled();

    boolean isTermsOfUseActionBarCustomColorPropertyEnabled();

    boolean isTipCalculatedWithTax();

    boolean isTipDescriptionTitleHidden();

    boolean isTitleFontUsedForCheckOutPriceFont();

    boolean isTransactionHistoryOrderOptionNameHardCode();

    /**
     * Returns a String rather than an int, so a caller that needs a number of days must parse the
     * result itself.
     */
    String loyaltyInfoPopupRequiredDay();

    boolean productHasCatalogGroups();

    boolean shouldApplicationGenerateAvailableTimeSlots();

    boolean showAdditionalNoteInSpecialInstructions();

    boolean showHeadsUpInScanToPay();

    boolean showOffersInScanToPay();

    boolean showOtherGiftCardsOnPaymentDialogs();

    boolean showPhoneNumberInStoresList();

    boolean showShortDescriptionInLocation();

    /**
     * Development and production Statsig keys are two separate getters with no selector in this
     * interface, like the other dev and prod pairs.
     */
    String statsigDevelopmentKey();

    String statsigProductionKey();

    boolean supportCustomCatalogConfigs();

    /**
     * getHomeScreenButtons is typed List<Object>, so the compiler does not link its elements to
     * this enum. Code that expects these constants in that list must check each element's type.
     */
    enum HomeScreenButtonType {
        PAST_ORDERS,
        ORDER,
        BROWSE_MENU,
        GIFT_CARD,
        LOYALTY,
        LOYALTY_CARD,
        ENTER_CODE,
        CATERING,
        SCAN_TO_PAY,
        CUSTOM_URL_1,
        CUSTOM_URL_2,
        CUSTOM_URL_3,
        CUSTOM_URL_4,
        LOCATION
    }

    /**
     * SignUpSignInUiType and OrderConfirmationViewType both contain DEFAULT and LEGACY, but they
     * are separate types. Comparing a constant from one with a constant from the other using ==
     * does not compile.
     */
    enum SignUpSignInUiType {
        DEFAULT,
        LEGACY
    }

    enum OrderConfirmationViewType {
        DEFAULT,
        LEGACY
    }

    /**
     * getGiftCardButtonType returns one of these three constants.
     */
    enum GiftCardButtonType {
        DEFAULT,
        BOTTOM,
        SIDE
    }

    enum AddItemSuccessPopupType {
        IMAGE_SLIDER,
        GIF_ANIM
    }

    /**
     * getOptionGroupViewType returns this enum, separately from ViewType, so option groups are
     * configured apart from the catalog, group and item views.
     */
    enum OptionsGroupsViewType {
        TILE_VIEW,
        LIST_VIEW
    }

    /**
     * Returned by five getters: getAppTextViewDisplayType, getEditTextCaseType,
     * getEditTextHeaderCaseType, getHomeScreenButtonCase and getMileStoneTextDisplayType. A
     * constant added here becomes a possible result of all five.
     */
    enum AppTextViewDisplayType {
        NONE,
        UPPER_CASE,
        LOWER_CASE,
        CAMEL_CASE
    }
}
