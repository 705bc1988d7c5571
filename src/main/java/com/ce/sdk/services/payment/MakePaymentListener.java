package com.ce.sdk.services.payment;

import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Receives the result of a payment made against an order, on the main thread.
 */
public interface MakePaymentListener {

    void onMakePaymentServiceSuccess(MakePaymentResponse makePaymentResponse);

    void onMakePaymentServiceError(DraviviaException draviviaException);
}
