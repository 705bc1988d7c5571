/*
 * Maps the scan-to-pay tipping settings. The booleans read as false when absent, but tipValues and
 * defaultTip are boxed and stay null. Unboxing a null defaultTip to a double throws
 * NullPointerException.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScanToPayConfig {
    private boolean enabled;
    private boolean tippingEnabled;
    private TipHeader tipHeader;
    private List<Double> tipValues;
    private Double defaultTip;

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getTippingEnabled() {
        return tippingEnabled;
    }

    public TipHeader getTipHeader() {
        return tipHeader;
    }

    public List<Double> getTipValues() {
        return tipValues;
    }

    public Double getDefaultTip() {
        return defaultTip;
    }
}
