package com.dravivia.sdk.data.jackson.payment;

/** The outcome of a payment request; the value is the text shown when it is not a success. */
public enum OrderStatus {
    ORDER_SUCCESS("Order placed"),
    PAYMENT_SUCCESS("Payment successful"),
    PAYMENT_3DS2_AUTHENTICATION_PENDING("Card authentication pending"),
    PAYMENT_FAILED("Payment failed");

    private final String value;

    OrderStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
