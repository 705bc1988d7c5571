/*
 * Holds the discount applied to one item. An int, so a value missing from the JSON leaves it 0.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemDiscount implements Serializable {
    /** In thousandths of the currency unit. */
    private int appliedDiscount;

    public int getAppliedDiscount() {
        return appliedDiscount;
    }
}
