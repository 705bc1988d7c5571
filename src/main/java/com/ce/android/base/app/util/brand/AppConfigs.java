package com.ce.android.base.app.util.brand;

import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;

/** Reads the settings of the app config the server sent, and the brand's address search. */
public class AppConfigs {

    private static AppConfigResponse getAppConfig() {
        return DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
    }

    public static Recaptcha getRecaptcha() {
        AppConfigResponse appConfig = getAppConfig();
        return appConfig == null ? null : appConfig.getRecaptcha();
    }

    /** How a new account is verified; empty when the config names no way. */
    public static String getUserAccountVerificationType() {
        AppConfigResponse appConfig = getAppConfig();
        return appConfig == null || appConfig.getUserAccountVerificationType() == null ? "" : appConfig.getUserAccountVerificationType();
    }

    public static boolean isSocialLoginEnabled() {
        AppConfigResponse appConfig = getAppConfig();
        return appConfig != null && appConfig.isSocialLoginEnabled();
    }

    /** Google's address search when the brand has a Places key, else Mapbox's when it has a token. */
    public static IBrandProperties.PlaceClientType getPlaceClientType() {
        IBrandProperties brand = DraviviaAplication.getDraviviaAplicationInstance().getBrand();
        if (brand.getPlacesApiKey() != null && !brand.getPlacesApiKey().isEmpty()) {
            return IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE;
        }
        if (brand.getPlaceMapBoxToken() != null && !brand.getPlaceMapBoxToken().isEmpty()) {
            return IBrandProperties.PlaceClientType.MAP_BOX;
        }
        return IBrandProperties.PlaceClientType.OTHER;
    }

    /** The gift card amounts offered: the brand's. */
    public static java.util.List<String> getGiftCardValues() {
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().getGiftCardValues();
    }

    public static boolean showOrderNote() {
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().isOrderNoteAvailable();
    }

    public static boolean isDeliveryInstructions() {
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().isDeliveryInstructionsAvailable();
    }

    // The brand's quantity picker and special instructions

    public static boolean hideQtyPicker() {
        return !DraviviaAplication.getDraviviaAplicationInstance().getBrand().isItemQuantityNumberPickerShow();
    }

    public static boolean showItemInstructions() {
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSpecialInstructionsEnabled();
    }

    /** The most characters special instructions take; 0 or less leaves them unlimited. */
    public static int customizationChars() {
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().getItemDetailSpecialInstructionCharacterLimit();
    }
}
