/*
 * Maps the gift card section of the app configuration; the getter isIsActive binds the JSON key
 * isActive, and missing flags read as false.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCardConfig {
    private boolean isActive;
    /**
     * A list rather than a single string, and null when absent.
     */
    private List<String> giftCardTitle;
    /**
     * The amounts stay as the strings sent; callers parse them, and nothing here checks that the
     * minimum is below the maximum.
     */
    private String minAmount;
    private String maxAmount;
    private String defaultLocation;
    private String defaultMerchant;
    private boolean guestAddGiftCardEnabled;
    private boolean purchaseWithGiftCard;
    private boolean reloadGiftCard;

    public boolean isIsActive() {
        return isActive;
    }

    public List<String> getGiftCardTitle() {
        return giftCardTitle;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getDefaultLocation() {
        return defaultLocation;
    }

    public String getDefaultMerchant() {
        return defaultMerchant;
    }

    public boolean isGuestAddGiftCardEnabled() {
        return guestAddGiftCardEnabled;
    }

    public boolean isPurchaseWithGiftCard() {
        return purchaseWithGiftCard;
    }

    public boolean isReloadGiftCard() {
        return reloadGiftCard;
    }
}
