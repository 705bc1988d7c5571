/*
 * Holds an order's tax lines; the list is null when the JSON leaves it out.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxSummary {
    private List<Tax> taxes;

    public List<Tax> getTaxes() {
        return taxes;
    }
}
