/*
 * Maps label text for the catering, delivery and pickup order types; each map is null when absent,
 * and a lookup by a language code that is not listed returns null.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderTypeLabels {
    /** Each label by language code. */
    private Map<String, String> catering;
    private Map<String, String> delivery;
    private Map<String, String> pickup;

    public Map<String, String> getCatering() {
        return catering;
    }

    public Map<String, String> getDelivery() {
        return delivery;
    }

    public Map<String, String> getPickup() {
        return pickup;
    }
}
