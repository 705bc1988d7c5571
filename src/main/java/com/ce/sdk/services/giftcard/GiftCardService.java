package com.ce.sdk.services.giftcard;

import com.ce.sdk.services.BoundService;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service for the user's own gift card: the default one, or an answer without a card
 * identifier when the user has none.
 */
public class GiftCardService extends BoundService {

    private GiftCardListener giftCardListener;

    public void setGiftCardListener(GiftCardListener giftCardListener) {
        this.giftCardListener = giftCardListener;
    }

    /** A null reCAPTCHA token leaves it out. */
    public void getMyGiftCard(String recaptchaToken) throws DraviviaException {
        getApiService().getDefaultGiftCard(recaptchaToken).enqueue(answer(
                giftCard -> giftCardListener.onGiftCardSuccess(giftCard),
                error -> giftCardListener.onGiftCardError(error)));
    }
}
