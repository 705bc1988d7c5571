package com.ce.sdk.services.payment;

import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Receives the result of an order payment prepared for the app to confirm with its gateway, on
 * the main thread.
 */
public interface PreparePaymentListener {

    void onPreparePaymentServiceSuccess(MakePaymentResponse makePaymentResponse);

    void onPreparePaymentServiceError(DraviviaException draviviaException);
}
