/*
 * Maps the app configuration document from JSON and skips unknown keys at every level, since each
 * nested class carries the same annotation. Nested sections come back null when absent, so callers
 * must check them for null before reading them, while primitive flags read as false instead.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfigResponse {
    private Recaptcha recaptcha;
    private ClientConfig clientConfig;
    private CustomCatalog customCatalog;
    private DefaultOrderType defaultOrderType;
    private GiftCardConfig giftCard;
    private LoyaltyConfig loyalty;
    private OrderTypeLabels orderTypeLabels;
    /**
     * Null when absent; holds the language codes as sent, with no validation.
     */
    private List<String> languagesSupported;
    /**
     * From here on, each primitive flag reads as false when its key is missing, unlike
     * loyaltyCard, which stays null.
     */
    private boolean catering;
    private boolean easyOrder;
    private boolean enterCode;
    private boolean forceUserToSelectOrderType;
    private boolean hideCustomization;
    /** Null when the config leaves it out; annotated as Jackson does not take a Boolean is-getter. */
    @JsonProperty("loyaltyCard")
    private Boolean loyaltyCard;
    private boolean hideLoyaltyScanCode;
    private boolean loyaltySegmentBadgesEnabled;
    private boolean showOrderHistoryTitleInHomePage;
    /** A UserAccountVerificationType name. */
    private String userAccountVerificationType;
    private boolean socialLoginEnabled;

    public Recaptcha getRecaptcha() {
        return recaptcha;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public CustomCatalog getCustomCatalog() {
        return customCatalog;
    }

    public DefaultOrderType getDefaultOrderType() {
        return defaultOrderType;
    }

    public GiftCardConfig getGiftCard() {
        return giftCard;
    }

    public LoyaltyConfig getLoyalty() {
        return loyalty;
    }

    public OrderTypeLabels getOrderTypeLabels() {
        return orderTypeLabels;
    }

    public List<String> getLanguagesSupported() {
        return languagesSupported;
    }

    public boolean isCatering() {
        return catering;
    }

    public boolean isEasyOrder() {
        return easyOrder;
    }

    public boolean isEnterCode() {
        return enterCode;
    }

    public boolean isForceUserToSelectOrderType() {
        return forceUserToSelectOrderType;
    }

    public boolean isHideCustomization() {
        return hideCustomization;
    }

    public Boolean isLoyaltyCard() {
        return loyaltyCard;
    }

    public boolean isHideLoyaltyScanCode() {
        return hideLoyaltyScanCode;
    }

    public boolean isLoyaltySegmentBadgesEnabled() {
        return loyaltySegmentBadgesEnabled;
    }

    /**
     * Stays a plain string, so a name outside UserAccountVerificationType still parses;
     * UserAccountVerificationType.valueOf throws IllegalArgumentException on such a name and
     * NullPointerException on null.
     */
    public String getUserAccountVerificationType() {
        return userAccountVerificationType;
    }

    public boolean isSocialLoginEnabled() {
        return socialLoginEnabled;
    }

    public boolean isShowOrderHistoryTitleInHomePage() {
        return showOrderHistoryTitleInHomePage;
    }

    /**
     * Constant names for the order types; nothing in this class converts a string into them.
     */
    public enum OrderType {
        DELIVERY,
        PICKUP
    }

    public enum UserAccountVerificationType {
        EMAIL_CODE,
        SMS_CODE,
        SMS_LINK
    }
}
