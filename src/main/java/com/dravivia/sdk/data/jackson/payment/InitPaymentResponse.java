package com.dravivia.sdk.data.jackson.payment;

import java.util.Map;

/**
 * An initialised order payment: the gateway values the app needs (hostedPaymentUrl, clientSecret, recache, ...).
 */
public class InitPaymentResponse {

    private Map<String, String> attributes;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
