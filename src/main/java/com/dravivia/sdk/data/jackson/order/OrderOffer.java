package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOffer {
    private boolean variableAmount;
    private boolean variablePoints;

    public boolean isVariableAmount() {
        return variableAmount;
    }

    public boolean isVariablePoints() {
        return variablePoints;
    }
}
