/*
 * Maps one offer summary from JSON and skips unknown keys. Fields without setters are still
 * filled, because by default Jackson uses the private field as the mutator when a public getter
 * exists. setStatus is the only setter, so status is the one value callers can change after
 * parsing.
 */
package com.dravivia.sdk.data.jackson.Offers;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferDetailBrief implements Serializable {
    private String offerId;
    private String distributedOfferId;
    private String status;
    private String title;
    private String shortDescription;
    private String longDescription;
    private String smallImage;
    private String mediumImage;
    /**
     * Dates stay as the strings sent; nothing here parses them or checks their format.
     */
    private String distributedDate;
    private String redemptionEndDate;
    private String redemptionEndDateType;
    /**
     * Null when the key is absent, not an empty list.
     */
    private List<String> purchaseTypes;
    /**
     * This flag and eligible read as false when their keys are absent.
     */
    private boolean loyaltyOffer;
    private boolean eligible;

    public String getOfferId() {
        return offerId;
    }

    public String getDistributedOfferId() {
        return distributedOfferId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String getMediumImage() {
        return mediumImage;
    }

    public String getDistributedDate() {
        return distributedDate;
    }

    public String getRedemptionEndDate() {
        return redemptionEndDate;
    }

    public String getRedemptionEndDateType() {
        return redemptionEndDateType;
    }

    public List<String> getPurchaseTypes() {
        return purchaseTypes;
    }

    public boolean isLoyaltyOffer() {
        return loyaltyOffer;
    }

    public boolean isEligible() {
        return eligible;
    }
}
