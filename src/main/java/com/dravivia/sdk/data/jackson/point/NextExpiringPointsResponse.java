package com.dravivia.sdk.data.jackson.point;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NextExpiringPointsResponse {
    private int nextExpiringPoints;
    private String expiryDate;

    public int getNextExpiringPoints() {
        return nextExpiringPoints;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
