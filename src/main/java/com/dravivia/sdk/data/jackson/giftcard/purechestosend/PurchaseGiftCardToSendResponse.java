package com.dravivia.sdk.data.jackson.giftcard.purechestosend;

/**
 * The gift card bought for the recipient: cardIdentifier is its number.
 */
public class PurchaseGiftCardToSendResponse {

    private String cardIdentifier;

    public String getCardIdentifier() {
        return cardIdentifier;
    }

    public void setCardIdentifier(String cardIdentifier) {
        this.cardIdentifier = cardIdentifier;
    }
}
