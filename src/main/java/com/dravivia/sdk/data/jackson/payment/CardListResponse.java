package com.dravivia.sdk.data.jackson.payment;

import java.util.List;

/**
 * The signed-in user's saved payment instruments.
 */
public class CardListResponse {

    private List<CreditCard> paymentInstruments;

    public List<CreditCard> getPaymentInstruments() {
        return paymentInstruments;
    }

    public void setPaymentInstruments(List<CreditCard> paymentInstruments) {
        this.paymentInstruments = paymentInstruments;
    }
}
