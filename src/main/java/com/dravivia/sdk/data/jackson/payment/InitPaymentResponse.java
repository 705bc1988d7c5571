package com.dravivia.sdk.data.jackson.payment;

import java.util.List;
import java.util.Map;

/**
 * An initialised order payment: the gateway values the app needs (hostedPaymentUrl, clientSecret, recache, ...).
 * paymentConfigs says, per order type, how the merchant takes payment.
 */
public class InitPaymentResponse {

    private Map<String, String> attributes;
    private List<PaymentConfig> paymentConfigs;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public List<PaymentConfig> getPaymentConfigs() {
        return paymentConfigs;
    }

    public void setPaymentConfigs(List<PaymentConfig> paymentConfigs) {
        this.paymentConfigs = paymentConfigs;
    }
}
