package com.dravivia.sdk.data.jackson.payment;

import java.util.Map;

/**
 * A gift-card payment prepared for the app to confirm: "draviviaTxId" and "clientSecret".
 */
public class GiftCardPreparePaymentResponse {

    private Map<String, String> attributes;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
