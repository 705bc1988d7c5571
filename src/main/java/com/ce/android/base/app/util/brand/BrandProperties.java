/*
 * Answers every IBrandProperties query with a fixed value for a single brand profile, so each
 * override returns a constant, the shared FONT path, or a newly built object. No field changes
 * after class load, so the getters hold no shared mutable state and can be called in any order,
 * from any thread, any number of times. Lists, arrays and the GooglePay object are created anew on
 * each call, so a caller can change its copy without affecting later results. When
 * DraviviaAplication returns this class as its brand, AppConfigs reads several of these values
 * directly: the Places key, the map-box token, the gift card amounts, the order note, delivery and
 * special instruction flags, the quantity picker flag and the instruction character limit. Some
 * getters return null and others an empty string, so a caller must check the contract of each
 * getter before calling String methods on its result.
 */
package com.ce.android.base.app.util.brand;

import android.location.Location;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.model.Beacon;
import com.ce.android.base.app.model.CustomActionBarResource;
import com.ce.android.base.app.model.DrawerMenuItem;
import com.ce.android.base.app.model.VideoChapter;
import com.ce.android.base.app.util.Constants;
import com.ce.android.base.app.util.GooglePay;
import com.ce.android.base.app.util.IntercomManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The brand: plain values that switch on the features the screens serve. Outside services stay
 * off, and environment URLs and keys stay empty: the backend is reached through the "Other"
 * environment, whose base URL is kept in the shared preferences.
 */
public class BrandProperties implements IBrandProperties {

    // Every font getter names this asset.
    private static final String FONT = "fonts/app_font.ttf";

    @Override
    public boolean isApplyAvailableOffersTextUnderlineEnable() {
        return false;
    }

    /**
     * Returns 0, which Android never assigns as a resource id (it is the platform's null id), so
     * this names no drawable. A caller must test for 0 before any resource lookup, because
     * resolving id 0 throws Resources.NotFoundException.
     */
    @Override
    public int appBrandIcon() {
        return 0;
    }

    @Override
    public String getBrandUrl() {
        return "";
    }

    @Override
    public boolean isMultiLanguagesSupport() {
        return false;
    }

    /**
     * Builds a new one-element array on each call, so a caller that overwrites index 0 changes
     * only its own copy. The single "en" entry matches isEnglishOnlyApp returning true and
     * isMultiLanguagesSupport returning false.
     */
    @Override
    public String[] getLanguageCode() {
        return new String[]{"en"};
    }

    @Override
    public boolean isEnglishOnlyApp() {
        return true;
    }

    /**
     * Returns null rather than an empty IntercomData, so any caller must null-check before reading
     * fields from the result.
     */
    @Override
    public IntercomManager.IntercomData getIntercomChatData() {
        return null;
    }

    @Override
    public String getYouTubeAPIKey() {
        return "";
    }

    /**
     * Copies the Arrays.asList view into a new ArrayList. The copy can be resized, unlike the
     * fixed-size view, so a caller can remove LOYALTY and keep four tabs without an
     * UnsupportedOperationException, and the next call still returns all five. Order is kept:
     * ORDER, LOYALTY, SCAN_TO_PAY, INBOX, MORE. The SCAN_TO_PAY entry matches
     * isScanToPayButtonEnableOnBottomTabBar returning true, and the LOYALTY entry matches
     * isLoyaltyRemovedFromBottomTabMenu and isLoyaltyRemoved both returning false.
     */
    @Override
    public List<BottomTabItemType> getBottomTabItemTypes() {
        return new ArrayList<>(Arrays.asList(BottomTabItemType.ORDER, BottomTabItemType.LOYALTY,
                BottomTabItemType.SCAN_TO_PAY, BottomTabItemType.INBOX, BottomTabItemType.MORE));
    }

    @Override
    public boolean isBottomTabMenuEnabled() {
        return true;
    }

    @Override
    public boolean isLoyaltyRemoved() {
        return false;
    }

    @Override
    public boolean isBottomTabBarEnterCodeEnabled() {
        return false;
    }

    @Override
    public boolean isPostalCodeMandatory() {
        return false;
    }

    /**
     * Creates a GooglePay with its no-argument constructor on each call, so callers never share
     * one instance through this getter.
     */
    @Override
    public GooglePay getGooglePayEnvironment() {
        return new GooglePay();
    }

    @Override
    public boolean isPointsDescriptionTextDisabled() {
        return false;
    }

    /**
     * This getter and every other font getter in the class return the same FONT asset path. To
     * give one screen its own face, change that screen's getter to return a different path under
     * the assets folder. The other getters keep using FONT.
     */
    @Override
    public String getTitleTextFontStyle() {
        return FONT;
    }

    @Override
    public String getPunchScreenBottomSheetViewDetailsTitlesFontStyle() {
        return FONT;
    }

    @Override
    public String getFeedbackUrl() {
        return "";
    }

    @Override
    public String getPointCardTitlesFont() {
        return FONT;
    }

    @Override
    public String getPointsNumberFont() {
        return FONT;
    }

    @Override
    public String getCustomButtonFont() {
        return FONT;
    }

    @Override
    public String getCustomButtonBodyFont() {
        return FONT;
    }

    @Override
    public String getLabelsFontStyleOfBottomTabMenu() {
        return FONT;
    }

    @Override
    public String getLoyaltyBottomSheetFontStyle() {
        return FONT;
    }

    /**
     * Works with getProgressTitleTextType, which returns FIRST_LETTER_UPPER_CASE, and with
     * useCustomProgressTitleText, which returns false, so the progress title is the built-in one
     * in first-letter capitals.
     */
    @Override
    public boolean isShowProgressTitle() {
        return true;
    }

    @Override
    public boolean showImHerewithVirticalButtons() {
        return false;
    }

    @Override
    public String getServerClientIdForGoogleSignUp() {
        return "";
    }

    @Override
    public boolean isIncludeFontPaddingEnabled() {
        return true;
    }

    @Override
    public boolean isEasyOrderingEnabledFromTabMenu() {
        return false;
    }

    @Override
    public boolean isFlyPieUIEnabled() {
        return false;
    }

    /**
     * The value 10 equals the smallest entry in refillPresetAmounts (10, 25, 50, 100), so the
     * prompt amount is also one of the preset choices.
     */
    @Override
    public int refillPromptAmount() {
        return 10;
    }

    /**
     * The limit is 0 while isShowViewOrderHeaderNotification and
     * isShowViewOrderNotAuthenticateStateHeaderNotification both return false. Raising the limit
     * alone switches on neither header notification.
     */
    @Override
    public int viewOrderHeaderNotificationMaxOrderAmount() {
        return 0;
    }

    @Override
    public boolean isShowViewOrderHeaderNotification() {
        return false;
    }

    @Override
    public boolean isShowViewOrderNotAuthenticateStateHeaderNotification() {
        return false;
    }

    @Override
    public boolean isScanToPayEnableInMoreMenuWithHomeButton() {
        return false;
    }

    @Override
    public boolean isScanToPayManuallyDisabledInMoreMenu() {
        return false;
    }

    /**
     * Returns a new ascending int array on each call, so a caller can sort or overwrite its copy.
     * The values are 10, 25, 50 and 100, four choices in all.
     */
    @Override
    public int[] refillPresetAmounts() {
        return new int[]{10, 25, 50, 100};
    }

    @Override
    public boolean isLetterSpacingEnabledOnTextViews() {
        return false;
    }

    @Override
    public boolean isHomeScreenViewLocationLinkEnabled() {
        return false;
    }

    @Override
    public String getPastOrdersHeaderItemsFontStyle() {
        return FONT;
    }

    @Override
    public String getStoreTitleFontStyle() {
        return FONT;
    }

    @Override
    public String getAdditionalAgreement() {
        return "";
    }

    @Override
    public String getBlogURL() {
        return "";
    }

    @Override
    public boolean isBusinessAccountRequired() {
        return false;
    }

    @Override
    public boolean isDietaryPreferencesAndAllergiesTextLowerCaseEnabled() {
        return false;
    }

    @Override
    public boolean isDietaryPreferencesAndAllergiesTextCamelCaseEnabled() {
        return false;
    }

    /**
     * Returns a new empty list, never null, so a loop over it runs zero times without a null
     * check. This matches isBeaconEnabled returning false.
     */
    @Override
    public ArrayList<Beacon> getBeaconRegions() {
        return new ArrayList<>();
    }

    @Override
    public String getLoyaltyScreenViewDetailsFontsStyle() {
        return FONT;
    }

    @Override
    public boolean shouldShowDescriptionOnMenuItemsView() {
        return true;
    }

    @Override
    public boolean isUpperCaseTitlesEnabled() {
        return false;
    }

    @Override
    public boolean isSignUpCardRewardsProgramTextEnabled() {
        return false;
    }

    /**
     * "USD" is a three-letter ISO 4217 code, so java.util.Currency.getInstance("USD") accepts it
     * and returns a currency with two fraction digits. A code that is not ISO 4217 would throw
     * IllegalArgumentException there.
     */
    @Override
    public String getDefaultCurrencyCode() {
        return "USD";
    }

    @Override
    public String getTimePickerCellItemFontStyle() {
        return FONT;
    }

    /**
     * All three external-open flags return false. Note that the four home-button URL getters
     * return null rather than an empty string.
     */
    @Override
    public boolean isExternalOpenForCustomUrlOnHomeButton1() {
        return false;
    }

    @Override
    public boolean isExternalOpenForCustomUrlOnHomeButton2() {
        return false;
    }

    @Override
    public boolean isExternalOpenForCustomUrlOnBottomTab() {
        return false;
    }

    /**
     * This URL getter and the ones for buttons 2, 3 and 4 return null. A caller must null-check
     * before calling String methods such as isEmpty(), which throws NullPointerException on null.
     */
    @Override
    public String getCustomUrlForHomeScreenButton1() {
        return null;
    }

    @Override
    public String getCustomUrlForHomeScreenButton2() {
        return null;
    }

    @Override
    public String getCustomUrlForHomeScreenButton3() {
        return null;
    }

    @Override
    public String getCustomUrlForHomeScreenButton4() {
        return null;
    }

    @Override
    public String getCustomWebUrl() {
        return "";
    }

    @Override
    public String getActionBarFontStyle() {
        return FONT;
    }

    @Override
    public String getCustomDialogDescriptionFont() {
        return FONT;
    }

    /**
     * Returns false even though getCustomDialogDescriptionFont still supplies FONT. The font path
     * is available, but this flag does not switch it on.
     */
    @Override
    public boolean isCustomDialogDescriptionFontEnabled() {
        return false;
    }

    @Override
    public boolean isCustomizedOrderSelectableItemCountEnabled() {
        return false;
    }

    /**
     * Returns true, while isMoreCustomizationsAutoExpandEnabled returns false and
     * isItemDetailOptionGroupsCollapsed returns false. Those are three separate switches, and only
     * this one is on.
     */
    @Override
    public boolean isCustomizedOrderItemsAutoExpandEnabled() {
        return true;
    }

    @Override
    public boolean isCustomWebViewEnabled() {
        return false;
    }

    @Override
    public boolean isSuccessPopUpAutoCollapseEnabled() {
        return false;
    }

    @Override
    public boolean isPhoneNumberHiddenOnSignUp() {
        return false;
    }

    @Override
    public String getSendGiftCardUrl() {
        return "";
    }

    @Override
    public String getPDFFilePath() {
        return "";
    }

    /**
     * Returns null, while getPDFFilePath returns an empty string. A check that only calls
     * isEmpty() works on the path but throws NullPointerException on this URL.
     */
    @Override
    public String getPDFMenuUrl() {
        return null;
    }

    @Override
    public boolean isFacebookEventManagerEnabled() {
        return false;
    }

    @Override
    public boolean isAllowShareOfferOnSocialMedia() {
        return false;
    }

    @Override
    public boolean isForceLoadHomeScreen() {
        return false;
    }

    @Override
    public boolean isCallStoreVisible() {
        return true;
    }

    @Override
    public boolean isContactUsVisible() {
        return false;
    }

    @Override
    public boolean hideRedeemOfferButton() {
        return false;
    }

    @Override
    public String getCommonSnackBarFontStyle() {
        return FONT;
    }

    @Override
    public boolean isBottomSheetButtonUpperCase() {
        return false;
    }

    /**
     * The catalog, group and item views all return ViewType.LIST; the other two are
     * getGroupViewType and getItemViewType. The option group view uses its own enum and returns
     * LIST_VIEW.
     */
    @Override
    public ViewType getCatalogViewType() {
        return ViewType.LIST;
    }

    @Override
    public OptionsGroupsViewType getOptionGroupViewType() {
        return OptionsGroupsViewType.LIST_VIEW;
    }

    @Override
    public String getCustomPointsDescriptionFont() {
        return FONT;
    }

    @Override
    public boolean isCustomDrawerEnabled() {
        return false;
    }

    @Override
    public boolean isAddItemSuccessPopupRequired() {
        return true;
    }

    @Override
    public boolean isShowPickupLocationInOrderConfirmation() {
        return true;
    }

    @Override
    public String getOrderConfirmationDetailsTitleFontsStyle() {
        return FONT;
    }

    @Override
    public boolean isOrderLevelInstructionOnPickUp() {
        return true;
    }

    /**
     * The three drawer-profile switches all return false: this one, isDrawerProfileClickable and
     * isDrawerProfileNameUpperCase.
     */
    @Override
    public boolean isDrawerProfileEnabled() {
        return false;
    }

    @Override
    public boolean isDrawerProfileClickable() {
        return false;
    }

    @Override
    public boolean isDrawerProfileNameUpperCase() {
        return false;
    }

    @Override
    public boolean isZipCodeAuthEnabledOnPayment() {
        return false;
    }

    /**
     * Despite the "is" prefix, this returns a String, not a boolean, and here the value is null.
     * getCustomPhoneNumberForContactUsEnabled below does the same, so both need a null check
     * before their text is used.
     */
    @Override
    public String isCustomPhoneNumberForCateringEnabled() {
        return null;
    }

    @Override
    public String isCustomPhoneNumberForContactUsEnabled() {
        return null;
    }

    /**
     * Returns UPPER_CASE for the subtitle, while isOrderConfirmationCustomTextEnabled returns
     * false and getOrderConfirmationViewType returns DEFAULT.
     */
    @Override
    public OrderConfirmationSubtitleTextType getOrderConfirmationSubtitleTextType() {
        return OrderConfirmationSubtitleTextType.UPPER_CASE;
    }

    @Override
    public String getOfferBannerFontStyle() {
        return FONT;
    }

    @Override
    public boolean isSelectBirthMonthEnabled() {
        return false;
    }

    @Override
    public boolean isSettingsGenaralOptionalGenderEditTextEnable() {
        return false;
    }

    @Override
    public boolean isNoMessagesPopUpEnabled() {
        return false;
    }

    /**
     * When this class is the brand, AppConfigs.showItemInstructions passes this value on unchanged
     * and returns true. The text length is then limited by
     * getItemDetailSpecialInstructionCharacterLimit, which returns 150.
     */
    @Override
    public boolean isSpecialInstructionsEnabled() {
        return true;
    }

    /**
     * AppConfigs.isDeliveryInstructions returns this value unchanged, so it returns true.
     * isCustomDeliveryInstructionsEnabled returns false, so only the standard delivery
     * instructions are switched on.
     */
    @Override
    public boolean isDeliveryInstructionsAvailable() {
        return true;
    }

    @Override
    public boolean isStoreNameAllCapsInActionBar() {
        return false;
    }

    @Override
    public boolean isSMSMessagingTermsOfUseEnabled() {
        return false;
    }

    @Override
    public boolean isTopMenuItemTitleAllCaps() {
        return false;
    }

    @Override
    public String getLabelsFontStyle() {
        return FONT;
    }

    @Override
    public boolean isCustomHomeScreenSalutaionMessageEnable() {
        return false;
    }

    @Override
    public boolean isReorderButtonInPastOrderEnabled() {
        return true;
    }

    /**
     * Returns false, and showAdditionalNoteInSpecialInstructions also returns false, so neither
     * extra note is switched on next to the enabled special instructions.
     */
    @Override
    public boolean isSpecialInstructionNoteShow() {
        return false;
    }

    @Override
    public boolean isGiftCardScreenHeaderInTitleFont() {
        return false;
    }

    @Override
    public boolean isSaveDeliveryAddressesEnabled() {
        return true;
    }

    @Override
    public boolean isHomeScreenTopImageEnable() {
        return false;
    }

    @Override
    public boolean isHelpEnable() {
        return false;
    }

    @Override
    public boolean isExtraSpaceRemovedFromSubItems() {
        return false;
    }

    @Override
    public String getTitleAlternateFont() {
        return FONT;
    }

    @Override
    public boolean isMessagesTitleUpperCase() {
        return false;
    }

    /**
     * Returns a raw Class that is null, so a caller must check it before using it to start
     * anything.
     */
    @Override
    public Class getProductActionActivityClass() {
        return null;
    }

    /**
     * The pickup and delivery tip percentage options both return 0.
     */
    @Override
    public int getPickupTipPercentageOption() {
        return 0;
    }

    @Override
    public int getDeliveryTipPercentageOption() {
        return 0;
    }

    @Override
    public boolean isGiftCardTitleLowerCaseEnabled() {
        return false;
    }

    @Override
    public boolean isCustomizedOrderItemHeaderViewCustomFontStylesEnabled() {
        return false;
    }

    @Override
    public boolean isOrderingOnlyForEmployees() {
        return false;
    }

    /**
     * Works with getDefaultPunchesPointCount and getLoyaltyPunchConstant, which both return 10,
     * and with getMemberCardMode, which returns LOYALTY_MODE_CARD_ID_POINTS.
     */
    @Override
    public LoyaltyMode getLoyaltyMode() {
        return LoyaltyMode.LOYALTY_MODE_POINT;
    }

    @Override
    public int getDefaultPunchesPointCount() {
        return 10;
    }

    /**
     * Returns a new ascending array on each call: 100, 250, 500, 1000. For example, a balance of
     * 300 has passed 100 and 250 and is 200 short of 500. Keep the entries ascending if a new
     * milestone is added, so that position in the array matches the point order.
     */
    @Override
    public int[] loyaltyMileStones() {
        return new int[]{100, 250, 500, 1000};
    }

    @Override
    public boolean isMileStoneLoyaltyButtonEnable() {
        return true;
    }

    @Override
    public boolean isPostalCodeVisible() {
        return false;
    }

    @Override
    public boolean showMilestoneLoyaltyBackground() {
        return false;
    }

    @Override
    public boolean isGetCateringTextFromConfigEnabled() {
        return false;
    }

    @Override
    public String getUntappdClientId() {
        return "";
    }

    @Override
    public String getUntappdRedirectUrl() {
        return "";
    }

    @Override
    public String getFranchiseUrl() {
        return "";
    }

    @Override
    public String getCateringUrl() {
        return "";
    }

    @Override
    public String getPartyRoomUrl() {
        return "";
    }

    @Override
    public String getReservationUrl() {
        return "";
    }

    @Override
    public String getPrivateEventForOrderHistory() {
        return "";
    }

    @Override
    public String getPrivateEventUrl() {
        return "";
    }

    @Override
    public String getLabelsItalicFontStyle() {
        return FONT;
    }

    @Override
    public boolean isEmailSubscribeRequired() {
        return false;
    }

    @Override
    public boolean isShowKilometers() {
        return false;
    }

    @Override
    public boolean isCateringInTabMenu() {
        return false;
    }

    @Override
    public String getGiftCardUrl() {
        return null;
    }

    @Override
    public boolean isAccountAgreementEnabled() {
        return false;
    }

    @Override
    public boolean isAccessAccountFlowEnabled() {
        return false;
    }

    @Override
    public String getOrderScreenVehicleDetailsFontStyle() {
        return FONT;
    }

    @Override
    public boolean isSignUpModalEnabled() {
        return false;
    }

    @Override
    public boolean isGroupAndItemTitleAllCaps() {
        return false;
    }

    @Override
    public String getOrderScreenDetailTitleFontStyle() {
        return FONT;
    }

    @Override
    public String getOrderScreenOrderOptionTitleFontStyle() {
        return FONT;
    }

    @Override
    public String getOrderScreenPickupLocationFontStyle() {
        return FONT;
    }

    @Override
    public String getOrderScreenOptionFontStyle() {
        return FONT;
    }

    @Override
    public String getOrderCartOrderSummaryFontStyle() {
        return FONT;
    }

    @Override
    public String getHomeScreenSalutationFontStyle() {
        return FONT;
    }

    @Override
    public String getHomeScreenPersonalizedMessageUserNameTextFontStyle() {
        return FONT;
    }

    @Override
    public String getHomeScreenPersonalizedMessageGreetingTextFontStyle() {
        return FONT;
    }

    @Override
    public boolean isLoginRequiredForOrdering() {
        return false;
    }

    @Override
    public boolean isMenuBrowsingMapsEnable() {
        return false;
    }

    @Override
    public boolean isDefaultPickup() {
        return false;
    }

    /**
     * When this class is the brand, AppConfigs.getPlaceClientType sees "local" as non-null and
     * non-empty, so the first test passes and GOOGLE_GEO_CODE is returned before
     * getPlaceMapBoxToken is ever read. If this returned null or an empty string, the choice would
     * fall through to the token test below.
     */
    @Override
    public String getPlacesApiKey() {
        // Not empty, so the address search starts Places (its stand-in searches local data).
        return "local";
    }

    /**
     * Fails both tests in AppConfigs.getPlaceClientType: the null check passes, but isEmpty() is
     * true. So if the Places key were also emptied, the result would be OTHER rather than MAP_BOX.
     */
    @Override
    public String getPlaceMapBoxToken() {
        return "";
    }

    @Override
    public boolean isLoyaltyPointsHeaderTitlesAllCaps() {
        return false;
    }

    @Override
    public String getApplyOffersTitleFontStyle() {
        return FONT;
    }

    @Override
    public String getCreditCardOptionFontStyle() {
        return FONT;
    }

    @Override
    public String getApplicableOffersTitleTextFontStyle() {
        return FONT;
    }

    @Override
    public String getButtonTextFontStyle() {
        return FONT;
    }

    @Override
    public String getRedeemOfferButtonFontStyle() {
        return FONT;
    }

    @Override
    public boolean isRedeemButtonEnabled() {
        return true;
    }

    @Override
    public boolean isCateringEnabledOnBottomTabAndMenuDrawer() {
        return false;
    }

    @Override
    public boolean isDrawerMenuCateringEnabled() {
        return true;
    }

    @Override
    public ViewType getGroupViewType() {
        return ViewType.LIST;
    }

    @Override
    public boolean isSignUpAccessCodeRequired() {
        return false;
    }

    @Override
    public boolean isSignUpWhiskeyClubEnabled() {
        return false;
    }

    @Override
    public boolean isSignUpHelpTextAvailable() {
        return false;
    }

    @Override
    public boolean isSignUpBbqClubEnabled() {
        return false;
    }

    @Override
    public String getEditTextFontStyle() {
        return FONT;
    }

    @Override
    public String getTextInputEditTextFontStyle() {
        return FONT;
    }

    @Override
    public String getTextInputMaskedEditTextFontStyle() {
        return FONT;
    }

    @Override
    public boolean isBarCodeEditable() {
        return false;
    }

    @Override
    public boolean isOrderConfirmationCustomTextEnabled() {
        return false;
    }

    @Override
    public boolean isShowSupportCardTypeWarning() {
        return false;
    }

    @Override
    public String getGiftCardLabelFont() {
        return FONT;
    }

    @Override
    public String getGiftCardEditFont() {
        return FONT;
    }

    @Override
    public boolean isGiftCardTitleUpperCaseEnabled() {
        return false;
    }

    @Override
    public boolean isItemDetailDefaultImageShow() {
        return true;
    }

    /**
     * Returns ORDER_TYPE_PICK_UP from OrdersBaseFragment.OrderType, while getOrderMethod returns
     * PICKUP from the OrderMethod enum. These are two different types that both name pick-up, and
     * changing one leaves the other as it is.
     */
    @Override
    public OrdersBaseFragment.OrderType getDefaultOrderMethod() {
        return OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP;
    }

    /**
     * Returns -1, which lies outside every zero-based list index, so it cannot name a drawer
     * position. getCateringPositionInDrawerMenu returns the same value.
     */
    @Override
    public int getNavDrawerGiftCardItemPosition() {
        return -1;
    }

    @Override
    public List<DrawerMenuItem> getDrawerMenuItems() {
        // Null: the drawer is built from its page titles alone.
        return null;
    }

    @Override
    public boolean hideBrowseMenu() {
        return false;
    }

    @Override
    public String getMoreCustomizationTextFontStyle() {
        return FONT;
    }

    /**
     * Only ACTION_OPEN_CATEGORY_LIST maps to the group listing action, and every other value goes
     * to the orders tab action. Because == compares references, a null argument throws nothing and
     * maps to INTENT_ACTION_OPEN_ORDERS_TAB_ACTIVITY. Adding a new IntentAction constant also
     * sends it to the orders tab unless a new branch is added here.
     */
    @Override
    public String getIntentAction(IntentAction action) {
        return action == IntentAction.ACTION_OPEN_CATEGORY_LIST
                ? Constants.INTENT_ACTION_OPEN_GROUP_LISTING_ACTIVITY
                : Constants.INTENT_ACTION_OPEN_ORDERS_TAB_ACTIVITY;
    }

    @Override
    public boolean isPromoCodeOfferTitleUpperCase() {
        return false;
    }

    /**
     * AppConfigs.getGiftCardValues returns this list unchanged, and a new copy is made on each
     * call, so a caller that adds "200" changes only its own list. The amounts are Strings, so a
     * plain sort compares text and puts "100" before "25". Use Integer.parseInt on each entry to
     * compare them as numbers.
     */
    @Override
    public List<String> getGiftCardValues() {
        return new ArrayList<>(Arrays.asList("10", "25", "50", "100"));
    }

    /**
     * Returns HOME_SCREEN_FIRST, with isLoginRequiredForOrdering returning false and
     * isGuestCheckoutAllowed returning true, so ordering does not call for an account.
     */
    @Override
    public LoginFlow getLoginFlow() {
        return LoginFlow.HOME_SCREEN_FIRST;
    }

    @Override
    public boolean isGenderEnabled() {
        return false;
    }

    @Override
    public boolean isGenderRequired() {
        return false;
    }

    @Override
    public boolean isProductCatalogTitleVisible() {
        return true;
    }

    @Override
    public boolean isGuestCheckoutAllowed() {
        return true;
    }

    @Override
    public boolean isGiftCardDisclaimerTextEnable() {
        return false;
    }

    @Override
    public boolean isDietaryPreferencesEnabled() {
        return false;
    }

    @Override
    public CustomActionBarResource getCustomActionBarResource() {
        return null;
    }

    @Override
    public boolean isMenuDrawerFormattedTextEnabled() {
        return false;
    }

    @Override
    public boolean isCustomNoColumnsEnabled() {
        return false;
    }

    /**
     * Ignores punchNo and returns 0 for every punch, and 0 is the platform's null resource id.
     * getCustomLoyaltyPunchImage and getCustomeLoyaltyPunchFilledImage also return 0.
     */
    @Override
    public int getLoyaltyPunchImage(int punchNo) {
        return 0;
    }

    /**
     * Returns 2 while isCustomNoColumnsEnabled returns false. getNumberOfColumns also returns 2,
     * so whichever column count a caller reads, the value is two.
     */
    @Override
    public int getCustomColumnsNo() {
        return 2;
    }

    @Override
    public String getOfferDisscountFontStyle() {
        return FONT;
    }

    @Override
    public boolean isCustomPointsCardEnabled() {
        return false;
    }

    @Override
    public String loyaltyMileStoneDescriptionURL() {
        return null;
    }

    @Override
    public boolean isShowLoyaltyID() {
        return true;
    }

    @Override
    public String getOrderConfirmationDetailsFontStyle() {
        return FONT;
    }

    /**
     * Holds the same 10 as getDefaultPunchesPointCount. The two are separate getters, so changing
     * one does not change the other.
     */
    @Override
    public int getLoyaltyPunchConstant() {
        return 10;
    }

    @Override
    public boolean isTimeBasedStoreFilteringEnabled() {
        return false;
    }

    @Override
    public boolean isScrollableLoyaltyCustomPunchesView() {
        return false;
    }

    @Override
    public int getCustomeLoyaltyPunchFilledImage() {
        return 0;
    }

    @Override
    public boolean isHomeScreenPersonalizedMessageUserNameUpperCaseEnabled() {
        return false;
    }

    @Override
    public boolean isAppSupportGradient() {
        return false;
    }

    @Override
    public boolean isShowPunchPointsInWord() {
        return false;
    }

    @Override
    public boolean shouldHighlightSelectedOptions() {
        return true;
    }

    @Override
    public boolean loadWebPageInTermsOfUse() {
        return false;
    }

    @Override
    public boolean isPastOrdersRemovedFromMoreMenu() {
        return false;
    }

    @Override
    public boolean isCateringScreenActionBarBackEndTextEnabled() {
        return false;
    }

    @Override
    public boolean isTabTextUpperCase() {
        return false;
    }

    @Override
    public boolean isLoyaltyCardOnlyRemovedFromMoreMenu() {
        return false;
    }

    @Override
    public boolean isOfferMessageFavoriteButtonEnable() {
        return true;
    }

    @Override
    public boolean isOfferMessageDeleteButtonEnable() {
        return true;
    }

    @Override
    public boolean isOrderDetailsContainerStoreNameTextUpperCaseEnabled() {
        return false;
    }

    @Override
    public ScreenTransitionAnimType getTransitionAnimType() {
        return ScreenTransitionAnimType.DEFAULT;
    }

    @Override
    public boolean isLoyaltyIDCardButtonOnBottomTab() {
        return false;
    }

    @Override
    public String getRecommendationScreenItemTitleFontStyle() {
        return FONT;
    }

    @Override
    public boolean isOrderDetailsContainerTextUpperCaseEnabled() {
        return false;
    }

    @Override
    public boolean shouldHideCallButton() {
        return false;
    }

    @Override
    public boolean isHomeScreenLoyaltyPointsViewEnabled() {
        return true;
    }

    @Override
    public boolean isBillingInformationRequiredForGooglePay() {
        return false;
    }

    @Override
    public boolean isAppSupportsBoldText() {
        return false;
    }

    @Override
    public PaymentMethod getPaymentMethod() {
        // Clover: its hosted card page in PaymentWebViewActivity returns the card token, with no
        // gateway SDK, no 3DS step and no feature gate.
        return PaymentMethod.CLOVER;
    }

    @Override
    public boolean isMapFilterEnabled() {
        return false;
    }

    @Override
    public boolean isAllergenNoticeRequiredForItemsScreen() {
        return false;
    }

    @Override
    public boolean isMapsEnable() {
        return false;
    }

    @Override
    public boolean isSuiteNoRequired() {
        return false;
    }

    @Override
    public ViewType getItemViewType() {
        return ViewType.LIST;
    }

    @Override
    public String getConfigurableStoreId() {
        return "";
    }

    @Override
    public boolean isReservationsCustomWebViewEnabled() {
        return false;
    }

    @Override
    public String getStripePublishableDevelopmentKey() {
        return "";
    }

    @Override
    public String getStripePublishableProductionKey() {
        return "";
    }

    /**
     * Returns false, and getSegmentAnalyticsKey returns null for every key.
     */
    @Override
    public boolean isSegmentEventsTrackEnabled() {
        return false;
    }

    @Override
    public boolean isConfigurableStoreAvailable() {
        return false;
    }

    @Override
    public boolean isShowCustomLoyaltyTierStatus() {
        return false;
    }

    @Override
    public boolean isCustomLoyaltyCardCloseButtonEnabled() {
        return false;
    }

    @Override
    public String getLongDescriptionTextFontStyle() {
        return FONT;
    }

    @Override
    public boolean isReferralProgramEnabled() {
        return false;
    }

    @Override
    public String getShareMsgDetailActionsFontStyle() {
        return FONT;
    }

    @Override
    public OrderHistoryType getOrderHistoryType() {
        return OrderHistoryType.DEFAULT;
    }

    @Override
    public boolean isScanToPayButtonEnableOnBottomTabBar() {
        return true;
    }

    @Override
    public String getHomeScreenLoyaltyPointsFontStyle() {
        return FONT;
    }

    /**
     * The combined slider-and-salutation flag returns true, as do isHomeScreenMessageSliderEnabled
     * and isHomeScreenSalutationMessageEnabled, so the three home-screen switches agree.
     * isSalutationVisibleWithEmptyInboxEnabled also returns true.
     */
    @Override
    public boolean isHomeScreenMessageSliderAndSalutationEnabled() {
        return true;
    }

    @Override
    public boolean isHomeScreenPersonalizedMessageVisibleWithEmptyInboxEnabled() {
        return false;
    }

    @Override
    public String getOptionCustomizeButtonTextFontStyle() {
        return FONT;
    }

    @Override
    public boolean isSalutationVisibleWithEmptyInboxEnabled() {
        return true;
    }

    @Override
    public String getHomeScreenLoyaltyTitleFontStyle() {
        return FONT;
    }

    @Override
    public boolean isHomeScreenPersonalizedGreetingEnabled() {
        return false;
    }

    @Override
    public String getMenuGroupItemTitleFontStyle() {
        return FONT;
    }

    @Override
    public String getBaseUrlStage() {
        return "";
    }

    @Override
    public String getBaseUrlProd() {
        return "";
    }

    @Override
    public ProgressIconType getProgressIconType() {
        return ProgressIconType.DEFAULT_CIRCLE;
    }

    @Override
    public ProgressTitleTextType getProgressTitleTextType() {
        return ProgressTitleTextType.FIRST_LETTER_UPPER_CASE;
    }

    /**
     * Returns false, so getProgressTitleTextType and its FIRST_LETTER_UPPER_CASE setting are what
     * the progress title follows.
     */
    @Override
    public boolean useCustomProgressTitleText() {
        return false;
    }

    @Override
    public boolean isLimitShortDescriptionTextSize() {
        return false;
    }

    @Override
    public boolean isLiningNumbersEnabled() {
        return false;
    }

    @Override
    public String getOrderReadyTimeLabelFont() {
        return FONT;
    }

    @Override
    public boolean isHomeScreenDotIndicatorEnabled() {
        return false;
    }

    @Override
    public String getSettingsPageToggleButtonsFontStyle() {
        return FONT;
    }

    @Override
    public String getOrderReviewTitleFontStyle() {
        return FONT;
    }

    @Override
    public boolean isItemDetailOptionGroupsCollapsed() {
        return false;
    }

    @Override
    public boolean isLocationTitleUppercase() {
        return false;
    }

    @Override
    public boolean isEnableTopBodyContentGuidText() {
        return false;
    }

    @Override
    public boolean isEnableBottomBodyContentGuidText() {
        return false;
    }

    @Override
    public String getSettingsPaymentMethodTitleFontStyle() {
        return FONT;
    }

    @Override
    public String getSettingsScreenAddressesTitleFontStyle() {
        return FONT;
    }

    @Override
    public String getSettingsScreenAddressesDetailsFontStyle() {
        return FONT;
    }

    @Override
    public boolean isSettingsPageSaveButtonUpperCase() {
        return false;
    }

    @Override
    public String getSettingsScreenAddressesDeleteBtnFontStyle() {
        return FONT;
    }

    @Override
    public String getTabNavigationFontStyle() {
        return FONT;
    }

    @Override
    public boolean isOrderReadyDateFormat() {
        return false;
    }

    @Override
    public String getMessageShortDescriptionTextFontStyle() {
        return FONT;
    }

    @Override
    public String getMessageRecivedTimeTextFontStyle() {
        return FONT;
    }

    @Override
    public String getFoursquareClientId() {
        return "";
    }

    @Override
    public String getFoursquareClientSecret() {
        return "";
    }

    @Override
    public boolean isEnableDetailViewBlurBackground() {
        return false;
    }

    @Override
    public boolean addDummyGiftCard() {
        return true;
    }

    @Override
    public boolean deleteOfferAfterRedeem() {
        return false;
    }

    @Override
    public boolean enableNewInboxCount() {
        return true;
    }

    @Override
    public String getAddItemSuccessBottomSheetContinueOrderingFontStyle() {
        return FONT;
    }

    @Override
    public String getAddItemSuccessBottomSheetHederFontStyle() {
        return FONT;
    }

    @Override
    public String getAddItemSuccessBottomSheetTitleFontStyle() {
        return FONT;
    }

    @Override
    public AddItemSuccessPopupType getAddItemSuccessPopupType() {
        return AddItemSuccessPopupType.IMAGE_SLIDER;
    }

    /**
     * The review prompt interval is 3 months, held as an int.
     */
    @Override
    public int getAppReviewPromptMonths() {
        return 3;
    }

    @Override
    public AppTextViewDisplayType getAppTextViewDisplayType() {
        return AppTextViewDisplayType.NONE;
    }

    @Override
    public String getApplyAvailableOffersTextViewFontsStyle() {
        return FONT;
    }

    @Override
    public String getApplyOffersNoThanksFontStyle() {
        return FONT;
    }

    @Override
    public String getBaseUrlDev() {
        return "";
    }

    @Override
    public String getBobaTimeLoyaltyScreenDescriptionFontStyle() {
        return FONT;
    }

    @Override
    public String getBottomSheetShareTextMsgFontStyle() {
        return FONT;
    }

    @Override
    public String getBottomSheetShareTextTitleFontStyle() {
        return FONT;
    }

    @Override
    public String getBottomTabCustomUrl() {
        return "";
    }

    @Override
    public int getCateringPositionInDrawerMenu() {
        return -1;
    }

    /**
     * The dev and prod client ids are different literal strings. The getters only return them, and
     * nothing in this class chooses between the two.
     */
    @Override
    public String getClientIdDev() {
        return "client-dev";
    }

    @Override
    public String getClientIdProd() {
        return "client-prod";
    }

    @Override
    public String getClientSecret() {
        return "";
    }

    @Override
    public String getCreditCardDeleteBottomSheetHeaderFontStyle() {
        return FONT;
    }

    @Override
    public String getCreditCardTitleFontStyle() {
        return FONT;
    }

    @Override
    public String getCustomCheckoutLayoutFontStyle() {
        return FONT;
    }

    @Override
    public int getCustomLoyaltyPunchImage() {
        return 0;
    }

    /**
     * Returns null rather than an android.location.Location, so calling getLatitude() on the
     * result throws NullPointerException unless the caller checks first.
     */
    @Override
    public Location getDefaultLocation() {
        return null;
    }

    @Override
    public String getDrawerMenuAuthButtonFontStyle() {
        return FONT;
    }

    @Override
    public AppTextViewDisplayType getEditTextCaseType() {
        return AppTextViewDisplayType.NONE;
    }

    @Override
    public AppTextViewDisplayType getEditTextHeaderCaseType() {
        return AppTextViewDisplayType.NONE;
    }

    @Override
    public String getGcmSenderID() {
        return "";
    }

    @Override
    public GiftCardButtonType getGiftCardButtonType() {
        return GiftCardButtonType.SIDE;
    }

    @Override
    public String getGroupItemShortDiscriptionFontsStyle() {
        return FONT;
    }

    @Override
    public String getGroupItemTitleFontStyle() {
        return FONT;
    }

    /**
     * Both analytics app ids return null, matching isHeapAnalyticsEnabled returning false.
     */
    @Override
    public String getHeapAppIdDev() {
        return null;
    }

    @Override
    public String getHeapAppIdProd() {
        return null;
    }

    @Override
    public AppTextViewDisplayType getHomeScreenButtonCase() {
        return AppTextViewDisplayType.NONE;
    }

    /**
     * Returns HomeScreenButtonType values in a new list whose element type is Object, so a reader
     * must cast each entry or test it with instanceof. There are two entries, ORDER then
     * GIFT_CARD, and a caller can add or remove entries in its own copy.
     */
    @Override
    public List<Object> getHomeScreenButtons() {
        return new ArrayList<>(Arrays.asList(HomeScreenButtonType.ORDER, HomeScreenButtonType.GIFT_CARD));
    }

    @Override
    public int getHomeScreenIntercomChatBubleHieght() {
        return 0;
    }

    @Override
    public String getInboxCountTextFontStyle() {
        return FONT;
    }

    @Override
    public String getItemDetailSpecialInfoAttributeKey() {
        return "SPECIAL_INFO";
    }

    /**
     * When this class is the brand, AppConfigs.customizationChars returns 150. That is above 0, so
     * the limit applies: a 160-character instruction is 10 characters over.
     */
    @Override
    public int getItemDetailSpecialInstructionCharacterLimit() {
        return 150;
    }

    @Override
    public String getLinksTextFontStyle() {
        return FONT;
    }

    /**
     * Set to 20. If this is used as a page size, 45 stores fill pages of 20, 20 and 5, which makes
     * three pages.
     */
    @Override
    public int getLocationStoreCountPerPage() {
        return 20;
    }

    @Override
    public String getLoyaltyCardTitleFont() {
        return FONT;
    }

    @Override
    public String getLoyaltyMileDescriptionFontStyle() {
        return FONT;
    }

    @Override
    public String getLoyaltyMileStonesFontStyle() {
        return FONT;
    }

    @Override
    public String getLoyaltyMileStonesPointFontStyle() {
        return FONT;
    }

    @Override
    public String getLoyaltyMileTireFontStyle() {
        return FONT;
    }

    /**
     * As an Android ARGB color int, 0 is fully transparent black, so this color alone draws no
     * visible background.
     */
    @Override
    public int getLoyaltyQRCodeBackgroundColor() {
        return 0;
    }

    @Override
    public String getLoyaltySnackBarFont() {
        return FONT;
    }

    /**
     * Returns LOYALTY_MODE_CARD_ID_POINTS, which sits alongside getLoyaltyMode's
     * LOYALTY_MODE_POINT and isShowLoyaltyID returning true.
     */
    @Override
    public MemberCardMode getMemberCardMode() {
        return MemberCardMode.LOYALTY_MODE_CARD_ID_POINTS;
    }

    @Override
    public AppTextViewDisplayType getMileStoneTextDisplayType() {
        return AppTextViewDisplayType.NONE;
    }

    @Override
    public String getNavigationDrawerFontStyle() {
        return FONT;
    }

    @Override
    public String getNavigationDrawerHeaderFontStyle() {
        return FONT;
    }

    @Override
    public int getNumberOfColumns() {
        return 2;
    }

    @Override
    public String getOfferDetailActionsFontStyle() {
        return FONT;
    }

    @Override
    public OrderConfirmationViewType getOrderConfirmationViewType() {
        return OrderConfirmationViewType.DEFAULT;
    }

    @Override
    public String getOrderFlowBottomSheetApplyButtonFontStyle() {
        return FONT;
    }

    @Override
    public String getOrderItemOptionsHeaderDetailPageFontStyle() {
        return FONT;
    }

    @Override
    public String getOrderItemOptionsHeaderFontStyle() {
        return FONT;
    }

    @Override
    public String getOrderItemOptionsTitleFontStyle() {
        return FONT;
    }

    @Override
    public OrderMethod getOrderMethod() {
        return OrderMethod.PICKUP;
    }

    @Override
    public String getPriceTextFontStyle() {
        return FONT;
    }

    @Override
    public String getPunchNumberFont() {
        return FONT;
    }

    @Override
    public String getPunchScreenDetailsDescriptionFontStyle() {
        return FONT;
    }

    @Override
    public String getSectionHeadingBodyTextFontStyle() {
        return FONT;
    }

    @Override
    public String getSectionHeadingTitleTextFontStyle() {
        return FONT;
    }

    /**
     * Ignores its key and returns null for any key, including null, so every caller must handle a
     * null result.
     */
    @Override
    public String getSegmentAnalyticsKey(String key) {
        return null;
    }

    @Override
    public String getSettingsChangePasswordFontStyle() {
        return FONT;
    }

    @Override
    public String getShortDescriptionTextFontStyle() {
        return FONT;
    }

    @Override
    public SignUpSignInUiType getSignUpSignInUiType() {
        return SignUpSignInUiType.DEFAULT;
    }

    @Override
    public String getSpecialInfoEditTextFontStyle() {
        return FONT;
    }

    @Override
    public String getSpecialInstructionsTitleFontStyle() {
        return FONT;
    }

    @Override
    public String getStoreCellShortDiscriptionFontsStyle() {
        return FONT;
    }

    @Override
    public String getStripeDevelopmentAccountId() {
        return "";
    }

    @Override
    public String getStripeProductionAccountId() {
        return "";
    }

    @Override
    public String getTabButtonTextFontStyle() {
        return FONT;
    }

    @Override
    public String getTopMenuFontStyle() {
        return FONT;
    }

    @Override
    public String getTwitterConsumerKey() {
        return "";
    }

    @Override
    public String getTwitterConsumerSecret() {
        return "";
    }

    @Override
    public List<VideoChapter> getVideoChapters() {
        return new ArrayList<>();
    }

    @Override
    public boolean hasCustomMapMarker() {
        return false;
    }

    @Override
    public boolean hideOtherGiftCardButtonFromPaymentSelection() {
        return false;
    }

    @Override
    public boolean hideTipInOrderSummary() {
        return false;
    }

    @Override
    public boolean isASAPMessageRequiredForOrderConfirmation() {
        return false;
    }

    @Override
    public boolean isAddItemSuccessPopupTitleUpperCase() {
        return false;
    }

    @Override
    public boolean isAllergiesEnabled() {
        return false;
    }

    @Override
    public boolean isApplicationHasMenuOrderCapability() {
        return true;
    }

    @Override
    public boolean isApplicationUseCachedCatalogServices() {
        return false;
    }

    @Override
    public boolean isBeaconEnabled() {
        return false;
    }

    @Override
    public boolean isCamelCaseInActionBarTextEnabled() {
        return false;
    }

    @Override
    public boolean isCateringLocationsCheckBoxDisabled() {
        return false;
    }

    @Override
    public boolean isCateringTitleUpperCaseEnabled() {
        return false;
    }

    @Override
    public boolean isChargesTextHidden() {
        return false;
    }

    @Override
    public boolean isCheckoutScreenBottomCheckoutButtonCustomTextEnabled() {
        return false;
    }

    @Override
    public boolean isContinueOrderingButtonEnabled() {
        return true;
    }

    @Override
    public boolean isCustomDeliveryInstructionsEnabled() {
        return false;
    }

    @Override
    public boolean isCustomErrorTextEnabledForInitPaymentErrorInSettingsPaymentTab() {
        return false;
    }

    @Override
    public boolean isCustomUrlForCateringOnBottomTabEnabled() {
        return false;
    }

    @Override
    public boolean isCustomUrlForCateringOnHomeEnabled() {
        return false;
    }

    @Override
    public boolean isCustomUrlForCateringOnMenuDrawerEnabled() {
        return false;
    }

    /**
     * Email, phone, first name and last name are all required (isPhoneNumberRequired,
     * isFirstNameRequired and isLastNameRequired return true), while gender and postal code return
     * false for required.
     */
    @Override
    public boolean isEmailRequired() {
        return true;
    }

    @Override
    public boolean isEnabledBodyForContactUsEmail() {
        return false;
    }

    @Override
    public boolean isEnabledCreditCardNumberWithSubject() {
        return false;
    }

    @Override
    public boolean isEnabledDateWithSubject() {
        return false;
    }

    @Override
    public boolean isEnabledLocationWithSubject() {
        return false;
    }

    @Override
    public boolean isEnabledOrderNumberWithSubject() {
        return false;
    }

    @Override
    public boolean isEnterCodeOnlyRemovedFromMoreMenu() {
        return false;
    }

    @Override
    public boolean isEnterPromoCodeUnderlineEnabled() {
        return false;
    }

    @Override
    public boolean isFavoriteLocationEnabled() {
        return false;
    }

    @Override
    public boolean isFavoriteLocationRequired() {
        return false;
    }

    @Override
    public boolean isFirstNameLastNameEditable() {
        return true;
    }

    @Override
    public boolean isFirstNameRequired() {
        return true;
    }

    @Override
    public boolean isHeaderNotificationEnabledWhenOffersAvailable() {
        return false;
    }

    @Override
    public boolean isHeapAnalyticsEnabled() {
        return false;
    }

    @Override
    public boolean isHideBeersCatalogInOrderingFlow() {
        return false;
    }

    @Override
    public boolean isHomeScreenAnimationEnabled() {
        return false;
    }

    @Override
    public boolean isHomeScreenLoyaltyPointsNumberCommaSeperaterAdded() {
        return true;
    }

    @Override
    public boolean isHomeScreenMessageSliderEnabled() {
        return true;
    }

    @Override
    public boolean isHomeScreenOrderButtonPointToLocationListEnabled() {
        return false;
    }

    @Override
    public boolean isHomeScreenOrderButtonPointToMapViewEnabled() {
        return false;
    }

    @Override
    public boolean isHomeScreenPersonalizedMessageEnabled() {
        return false;
    }

    @Override
    public boolean isHomeScreenPersonalizedTopMessageUserNameCustomTextEnabled() {
        return false;
    }

    @Override
    public boolean isHomeScreenSalutationMessageEnabled() {
        return true;
    }

    @Override
    public boolean isHomeScreenTopMessageViewBackgroundVisibleOnSignOutStateEnabled() {
        return false;
    }

    @Override
    public boolean isItemCustomizeOptionsHeadersUpperCase() {
        return false;
    }

    @Override
    public boolean isItemCustomizeOptionsItemsUpperCase() {
        return false;
    }

    /**
     * AppConfigs.hideQtyPicker negates this value, so true here makes it return false and the
     * picker stays visible. Changing this to false makes hideQtyPicker return true.
     */
    @Override
    public boolean isItemQuantityNumberPickerShow() {
        return true;
    }

    @Override
    public boolean isLastNameRequired() {
        return true;
    }

    @Override
    public boolean isLowerCaseTimePickerEnabled() {
        return false;
    }

    @Override
    public boolean isLoyaltyCardUserNameUpperCase() {
        return false;
    }

    @Override
    public boolean isLoyaltyDescriptionHidden() {
        return false;
    }

    @Override
    public boolean isLoyaltyIDCardButtonOnHome() {
        return false;
    }

    @Override
    public boolean isLoyaltyRemovedFromBottomTabMenu() {
        return false;
    }

    @Override
    public boolean isMenuDrawerFranchisePositionMannuallyEnableRequired() {
        return false;
    }

    @Override
    public boolean isMenuDrawerPartyRoomPositionMannuallyEnableRequired() {
        return false;
    }

    @Override
    public boolean isMenuDrawerPrivateEventPositionMannuallyEnableRequired() {
        return false;
    }

    @Override
    public boolean isMenuDrawerReservationPositionMannuallyEnableRequired() {
        return false;
    }

    @Override
    public boolean isMenuItemNameShowInCustomizeDialog() {
        return true;
    }

    @Override
    public boolean isMoreCustomizationsAutoExpandEnabled() {
        return false;
    }

    @Override
    public boolean isNoOrderingStoresMessageEnabled() {
        return false;
    }

    @Override
    public boolean isOfferRequiredForOrdering() {
        return false;
    }

    @Override
    public boolean isOrderCartDeliveryTitleTextAllCapsEnabled() {
        return false;
    }

    @Override
    public boolean isOrderDetailsContainerPickupTimeTextLowerCaseEnabled() {
        return false;
    }

    @Override
    public boolean isOrderDetailsContainerStoreNameTextLowerCaseEnabled() {
        return false;
    }

    @Override
    public boolean isOrderDetailsContainerTextLowerCaseEnabled() {
        return false;
    }

    @Override
    public boolean isOrderDetailsContainerTimeAmPmUpperCaseEnable() {
        return false;
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled() {
        return false;
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled() {
        return false;
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled() {
        return false;
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled() {
        return false;
    }

    @Override
    public boolean isOrderHistoryOrderNameUpperCaseTitlesEnabled() {
        return false;
    }

    @Override
    public boolean isOrderIdShowInHistory() {
        return true;
    }

    @Override
    public boolean isOrderInfoLabelHidden() {
        return false;
    }

    /**
     * Returns false, while isApplicationHasMenuOrderCapability returns true and
     * isOrderingOnlyForEmployees returns false, so ordering is allowed for any user.
     */
    @Override
    public boolean isOrderNotAllowed() {
        return false;
    }

    /**
     * AppConfigs.showOrderNote returns this value unchanged, so it returns true.
     * isOrderLevelInstructionOnPickUp also returns true for pick-up orders.
     */
    @Override
    public boolean isOrderNoteAvailable() {
        return true;
    }

    @Override
    public boolean isOrderOptionLabelHidden() {
        return false;
    }

    @Override
    public boolean isOrderReciptOrderNumberCustomTextEnabled() {
        return false;
    }

    @Override
    public boolean isOrderScreenSelectedTimeUpperCaseEnable() {
        return false;
    }

    @Override
    public boolean isOrderSummaryLabelsCamelCaseEnabled() {
        return false;
    }

    @Override
    public boolean isOrderSummaryLabelsLowerCaseEnabled() {
        return false;
    }

    @Override
    public boolean isOrderSummaryLabelsUpperCaseEnabled() {
        return false;
    }

    @Override
    public boolean isOrderTabLayoutHidden() {
        return false;
    }

    @Override
    public boolean isPhoneNumberRequired() {
        return true;
    }

    @Override
    public boolean isRecommendationItemNameUpperCaseEnabled() {
        return false;
    }

    @Override
    public boolean isShowLongDescriptionOnBrowseMenu() {
        return false;
    }

    @Override
    public boolean isShowTimeSlotsForTodayOnlyEnabled() {
        return false;
    }

    @Override
    public boolean isStoreNameShowInHistory() {
        return true;
    }

    @Override
    public boolean isTabBarPastOrderButtonEnabled() {
        return false;
    }

    @Override
    public boolean isTabMenuCateringTextUpperCaseEnabled() {
        return false;
    }

    @Override
    public boolean isTableNumberRequired() {
        return false;
    }

    /**
     * The lower-case and upper-case tax switches both return false, so neither case change
     * applies. The order summary's camel, lower and upper case switches are all false in the same
     * way.
     */
    @Override
    public boolean isTaxLowerCaseEnabled() {
        return false;
    }

    @Override
    public boolean isTaxUpperCaseEnabled() {
        return false;
    }

    @Override
    public boolean isTermsOfUseActionBarCustomColorPropertyEnabled() {
        return false;
    }

    @Override
    public boolean isTipCalculatedWithTax() {
        return false;
    }

    @Override
    public boolean isTipDescriptionTitleHidden() {
        return false;
    }

    @Override
    public boolean isTitleFontUsedForCheckOutPriceFont() {
        return false;
    }

    @Override
    public boolean isTransactionHistoryOrderOptionNameHardCode() {
        return false;
    }

    /**
     * Returns the day count as the String "7", not an int. A numeric caller needs
     * Integer.parseInt, which turns "7" into 7, and any text that is not a plain number would
     * throw NumberFormatException there.
     */
    @Override
    public String loyaltyInfoPopupRequiredDay() {
        return "7";
    }

    @Override
    public boolean productHasCatalogGroups() {
        return true;
    }

    /**
     * Returns false, and isShowTimeSlotsForTodayOnlyEnabled also returns false, so neither setting
     * generates or limits time slots on the app side.
     */
    @Override
    public boolean shouldApplicationGenerateAvailableTimeSlots() {
        return false;
    }

    @Override
    public boolean showAdditionalNoteInSpecialInstructions() {
        return false;
    }

    @Override
    public boolean showHeadsUpInScanToPay() {
        return true;
    }

    @Override
    public boolean showOffersInScanToPay() {
        return true;
    }

    @Override
    public boolean showOtherGiftCardsOnPaymentDialogs() {
        return true;
    }

    @Override
    public boolean showPhoneNumberInStoresList() {
        return true;
    }

    @Override
    public boolean showShortDescriptionInLocation() {
        return true;
    }

    @Override
    public String statsigDevelopmentKey() {
        return "";
    }

    @Override
    public String statsigProductionKey() {
        return "";
    }

    /**
     * Returns false, while productHasCatalogGroups returns true and
     * isApplicationUseCachedCatalogServices returns false.
     */
    @Override
    public boolean supportCustomCatalogConfigs() {
        return false;
    }
}
