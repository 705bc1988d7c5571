package com.dravivia.sdk.data.jackson.payment;

/** How an order type takes payment; a config's first mode applies. */
public enum PaymentMode {
    PAYMENT_REQUIRED,
    PAYMENT_OPTIONAL,
    NO_PAYMENT
}
