/*
 * Wraps the points-expiration settings; getDisplayLoyaltyPointsExpiration returns null when that
 * object is absent.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoyaltyConfig {
    private LoyaltyPointsExpiration displayLoyaltyPointsExpiration;

    public LoyaltyPointsExpiration getDisplayLoyaltyPointsExpiration() {
        return displayLoyaltyPointsExpiration;
    }
}
