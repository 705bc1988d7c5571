/*
 * Maps the display settings for points expiration. Jackson still binds the get-prefixed boolean
 * getters to enabled and displayModal, and noOfDays reads as 0 when absent.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoyaltyPointsExpiration {
    private boolean enabled;
    private boolean displayModal;
    private int noOfDays;

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getDisplayModal() {
        return displayModal;
    }

    public int getNoOfDays() {
        return noOfDays;
    }
}
