/*
 * One named charge on an order. Its applied amount is a double, unlike the thousandths ints used
 * for prices.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Charge {
    private String chargeDescription;
    private double displayChargeApplied;

    public String getChargeDescription() {
        return chargeDescription;
    }

    public double getDisplayChargeApplied() {
        return displayChargeApplied;
    }
}
