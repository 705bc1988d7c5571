/*
 * Holds an item's subtotal before discounts as a double, not in the thousandths used for prices.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemTotal implements Serializable {
    private double displayPreDiscountSubtotal;

    public double getDisplayPreDiscountSubtotal() {
        return displayPreDiscountSubtotal;
    }
}
