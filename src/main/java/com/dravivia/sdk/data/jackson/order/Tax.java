/*
 * One tax line of an order: its description and the amount applied, as displayed; Jackson skips
 * unknown fields.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Tax {
    private String taxDescription;
    private double displayTaxAmountApplied;

    public String getTaxDescription() {
        return taxDescription;
    }

    public double getDisplayTaxAmountApplied() {
        return displayTaxAmountApplied;
    }
}
