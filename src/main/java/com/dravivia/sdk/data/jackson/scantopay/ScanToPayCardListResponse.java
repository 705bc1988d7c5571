/*
 * Wraps the card-list response; paymentInstruments stays null, not empty, when the JSON lacks that
 * key.
 */
package com.dravivia.sdk.data.jackson.scantopay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScanToPayCardListResponse {
    private List<PaymentInstrument> paymentInstruments;

    public List<PaymentInstrument> getPaymentInstruments() {
        return paymentInstruments;
    }
}
