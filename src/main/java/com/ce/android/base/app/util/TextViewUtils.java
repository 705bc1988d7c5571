/*
 * Maps each kind of styled text to a getter on IBrandProperties, so the font for a kind is found
 * by applying that getter to a brand object. Each enum constant stores its getter as a Function,
 * and getFont calls it; several kinds share a getter and so share a font.
 */
package com.ce.android.base.app.util;

import com.ce.android.base.app.util.brand.IBrandProperties;

import java.util.function.Function;

/**
 * The kinds of text the screens style, each with the brand font it is drawn in (see
 * CommonUtils.setTextViewStyle).
 */
public class TextViewUtils {

    /**
     * Adding a kind needs a getter reference here; the constants are in alphabetical order, and
     * inserting one shifts the ordinal of each constant after it.
     */
    public enum TextViewTypes {
        ACTION_BAR(IBrandProperties::getActionBarFontStyle),
        ADD_ITEM_SUCCESS_CONTINUE_ORDERING(IBrandProperties::getAddItemSuccessBottomSheetContinueOrderingFontStyle),
        ADD_ITEM_SUCCESS_HEADER(IBrandProperties::getAddItemSuccessBottomSheetHederFontStyle),
        ADD_ITEM_SUCCESS_TITLE(IBrandProperties::getAddItemSuccessBottomSheetTitleFontStyle),
        APPLY_AVAILABLE_OFFERS_TEXT_VIEW(IBrandProperties::getApplyAvailableOffersTextViewFontsStyle),
        BUTTON(IBrandProperties::getButtonTextFontStyle),
        /**
         * BUTTON, BUTTON_APPLE and BUTTON_GOOGLE all read getButtonTextFontStyle, so the three
         * always get the same font from one brand.
         */
        BUTTON_APPLE(IBrandProperties::getButtonTextFontStyle),
        BUTTON_GOOGLE(IBrandProperties::getButtonTextFontStyle),
        CUSTOM_BUTTON(IBrandProperties::getCustomButtonFont),
        EDIT_TEXT(IBrandProperties::getEditTextFontStyle),
        /**
         * Reads the same getter as LABELS, so the header text of edit fields follows the labels'
         * font.
         */
        EDIT_TEXT_HEADER_TEXT(IBrandProperties::getLabelsFontStyle),
        HOME_SCREEN_LOYALTY_POINTS(IBrandProperties::getHomeScreenLoyaltyPointsFontStyle),
        HOME_SCREEN_LOYALTY_TITLE(IBrandProperties::getHomeScreenLoyaltyTitleFontStyle),
        HOME_SCREEN_PERSONALIZED_GREETING(IBrandProperties::getHomeScreenPersonalizedMessageGreetingTextFontStyle),
        HOME_SCREEN_PERSONALIZED_MESSAGE_USER_NAME(IBrandProperties::getHomeScreenPersonalizedMessageUserNameTextFontStyle),
        HOME_SCREEN_SALUTATION(IBrandProperties::getHomeScreenSalutationFontStyle),
        LABELS(IBrandProperties::getLabelsFontStyle),
        LINKS(IBrandProperties::getLinksTextFontStyle),
        LONG_DESCRIPTION(IBrandProperties::getLongDescriptionTextFontStyle),
        LOYALTY_BOTTOM_SHEET(IBrandProperties::getLoyaltyBottomSheetFontStyle),
        MORE_CUSTOMIZATION_TEXT(IBrandProperties::getMoreCustomizationTextFontStyle),
        ORDER_CART_ORDER_SUMMARY(IBrandProperties::getOrderCartOrderSummaryFontStyle),
        ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON(IBrandProperties::getOrderFlowBottomSheetApplyButtonFontStyle),
        ORDER_REVIEW_TITLE_TEXT(IBrandProperties::getOrderReviewTitleFontStyle),
        ORDER_SCREEN_DETAIL_TITLE(IBrandProperties::getOrderScreenDetailTitleFontStyle),
        ORDER_SCREEN_OPTIONS(IBrandProperties::getOrderScreenOptionFontStyle),
        ORDER_SCREEN_ORDER_OPTIONS_TITLE(IBrandProperties::getOrderScreenOrderOptionTitleFontStyle),
        ORDER_SCREEN_PICKUP_LOCATION(IBrandProperties::getOrderScreenPickupLocationFontStyle),
        ORDER_SCREEN_VEHICLE_DETAILS(IBrandProperties::getOrderScreenVehicleDetailsFontStyle),
        SETTINGS_PAYMENT_TITLE(IBrandProperties::getSettingsPaymentMethodTitleFontStyle),
        SHORT_DESCRIPTION(IBrandProperties::getShortDescriptionTextFontStyle),
        SPECIAL_INFO_EDIT_TEXT(IBrandProperties::getSpecialInfoEditTextFontStyle),
        SPECIAL_INSTRUCTIONS_TITLE(IBrandProperties::getSpecialInstructionsTitleFontStyle),
        TAB_NAVIGATION(IBrandProperties::getTabNavigationFontStyle),
        /**
         * Has its own getter apart from EDIT_TEXT, so the two kinds can differ from brand to
         * brand.
         */
        TEXT_INPUT_EDIT_TEXT(IBrandProperties::getTextInputEditTextFontStyle),
        TITLE(IBrandProperties::getTitleTextFontStyle),
        TITLE_ALTERNATE(IBrandProperties::getTitleAlternateFont);

        /**
         * The getter for this kind, fixed when the constant is created.
         */
        private final Function<IBrandProperties, String> font;

        TextViewTypes(Function<IBrandProperties, String> font) {
            this.font = font;
        }

        /** The asset path of this kind's font in the given brand. */
        public String getFont(IBrandProperties brand) {
            // Calls the getter on the given brand; a null brand throws NullPointerException, and a
            // null font from the brand is returned as it is.
            return font.apply(brand);
        }
    }
}
