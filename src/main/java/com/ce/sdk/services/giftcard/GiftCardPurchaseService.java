package com.ce.sdk.services.giftcard;

import com.ce.sdk.services.BoundService;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service: pays for a gift card, either a new one or value added to the user's gift card
 * that the request's cardIdentifier names.
 */
public class GiftCardPurchaseService extends BoundService {

    private GiftCardPurchaseListener giftCardPurchaseListener;

    public void setGiftCardPurchaseListener(GiftCardPurchaseListener giftCardPurchaseListener) {
        this.giftCardPurchaseListener = giftCardPurchaseListener;
    }

    public void purchaseGiftCard(GiftCardPurchaseRequest request, String recaptchaToken) throws DraviviaException {
        (request.getCardIdentifier() == null
                ? getApiService().purchaseGiftCard(recaptchaToken, request)
                : getApiService().addValueToGiftCard(recaptchaToken, request)).enqueue(answer(
                response -> giftCardPurchaseListener.onGiftCardPurchaseSuccess(response),
                error -> giftCardPurchaseListener.onGiftCardPurchaseError(error)));
    }
}
