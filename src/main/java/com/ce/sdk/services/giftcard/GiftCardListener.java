package com.ce.sdk.services.giftcard;

import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Answers of GiftCardService, on the main thread.
 */
public interface GiftCardListener {

    void onGiftCardSuccess(GiftCardResponse giftCardResponse);

    void onGiftCardError(DraviviaException error);
}
