package com.ce.sdk.services.payment;

import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Receives the result of a gift-card payment prepared for the app to confirm with its gateway, on
 * the main thread.
 */
public interface PreparePaymentGiftCardListener {

    void onPreparePaymentGiftCardSuccess(GiftCardPreparePaymentResponse giftCardPreparePaymentResponse);

    void onPreparePaymentGiftCardError(DraviviaException draviviaException);
}
