package com.dravivia.sdk.data.jackson.payment;

public enum PaymentType {
    CARD_NOT_PRESENT,
    GIFT_CARD,
    GOOGLE_PAY,
    NO_PAYMENT,
    PAYMENT_SKIPPED
}
