package com.dravivia.sdk.data.jackson.giftcard.purechestosend;

/**
 * Buys a gift card for a recipient, paid with the card in paymentToken. amount is in thousandths
 * of the currency unit; senderName is the name shown to the recipient.
 */
public class PurchaseGiftCardToSendRequest {

    private final int amount;
    private final String senderName;
    private final boolean oneTimeTransaction;
    private final String locationId;
    private final String paymentToken;
    private final Recipient recipient;
    private final Sender sender;

    public PurchaseGiftCardToSendRequest(int amount, String senderName, boolean oneTimeTransaction, String locationId,
                                         String paymentToken, Recipient recipient, Sender sender) {
        this.amount = amount;
        this.senderName = senderName;
        this.oneTimeTransaction = oneTimeTransaction;
        this.locationId = locationId;
        this.paymentToken = paymentToken;
        this.recipient = recipient;
        this.sender = sender;
    }

    public int getAmount() {
        return amount;
    }

    public String getSenderName() {
        return senderName;
    }

    public boolean isOneTimeTransaction() {
        return oneTimeTransaction;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public Sender getSender() {
        return sender;
    }
}
