/*
 * An offer listed for an order, read by Jackson with unknown fields ignored; its two flags tell
 * whether the offer's amount and its points are variable, and both default to false when absent.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOffer {
    private String offerId;
    private String title;
    private boolean variableAmount;
    private boolean variablePoints;

    public String getOfferId() {
        return offerId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVariableAmount() {
        return variableAmount;
    }

    public boolean isVariablePoints() {
        return variablePoints;
    }
}
