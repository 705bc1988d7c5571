/*
 * Receives GiftCardPurchaseService's result for both a new card and added value: the card response
 * or the error.
 */
package com.ce.sdk.services.giftcard;

import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface GiftCardPurchaseListener {

    void onGiftCardPurchaseSuccess(GiftCardResponse giftCardResponse);

    void onGiftCardPurchaseError(DraviviaException error);
}
