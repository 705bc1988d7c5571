/*
 * Order totals as Jackson reads them: a subtotal in thousandths, display figures in currency
 * units, plus tax and charge summaries. For example, a subtotal of 12500 corresponds to a
 * displaySubtotal of 12.5.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderTotal {
    /** In thousandths of the currency unit; the display amounts are in currency units. */
    private int subtotal;
    private double displaySubtotal;
    private double displayTotal;
    private double displayTotalDiscountApplied;
    private TaxSummary taxSummary;
    private ChargeSummary chargeSummary;

    public int getSubtotal() {
        return subtotal;
    }

    public double getDisplaySubtotal() {
        return displaySubtotal;
    }

    public double getDisplayTotal() {
        return displayTotal;
    }

    /**
     * The only setter, so displayTotal is the one figure the app can change after Jackson reads
     * it.
     */
    public void setDisplayTotal(double displayTotal) {
        this.displayTotal = displayTotal;
    }

    public double getDisplayTotalDiscountApplied() {
        return displayTotalDiscountApplied;
    }

    public TaxSummary getTaxSummary() {
        return taxSummary;
    }

    public ChargeSummary getChargeSummary() {
        return chargeSummary;
    }
}
