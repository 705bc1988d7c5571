package com.ce.sdk.services.payment;

import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Receives the result of an order's payment initialisation, on the main thread.
 */
public interface InitPaymentListener {

    void onInitPaymentServiceSuccess(InitPaymentResponse initPaymentResponse);

    void onInitPaymentServiceError(DraviviaException draviviaException);
}
