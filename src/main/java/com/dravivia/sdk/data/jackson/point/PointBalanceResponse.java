package com.dravivia.sdk.data.jackson.point;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointBalanceResponse {
    private int confirmedPoints;

    public int getConfirmedPoints() {
        return confirmedPoints;
    }
}
