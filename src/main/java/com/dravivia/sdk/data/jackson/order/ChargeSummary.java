/*
 * Wraps an order's list of Charge entries, each a description with an amount.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChargeSummary {
    private List<Charge> charges;

    public List<Charge> getCharges() {
        return charges;
    }
}
