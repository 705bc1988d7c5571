/*
 * Holds one gift card as a Parcelable so it can travel between Android components in an Intent or
 * Bundle; its four string fields are written and read in one fixed order.
 */
package com.dravivia.sdk.data.jackson.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift card and its balance. cardIdentifier is the card's number, paymentInstrumentId its id
 * among the user's payment instruments, cardType its kind, cardAccountBalance a decimal such as
 * "12.50".
 */
public class GiftCardResponse implements Parcelable {

    private String cardIdentifier;
    private String paymentInstrumentId;
    /**
     * Kept as text; callers parse it before any arithmetic, and nothing here checks its format.
     */
    private String cardAccountBalance;
    private String cardType;

    public GiftCardResponse() {
    }

    /**
     * Reads in the order writeToParcel writes: identifier, instrument id, balance, type. Changing
     * one side without the other shifts every later field.
     */
    protected GiftCardResponse(Parcel in) {
        cardIdentifier = in.readString();
        paymentInstrumentId = in.readString();
        cardAccountBalance = in.readString();
        cardType = in.readString();
    }

    public String getCardIdentifier() {
        return cardIdentifier;
    }

    public void setCardIdentifier(String cardIdentifier) {
        this.cardIdentifier = cardIdentifier;
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public void setPaymentInstrumentId(String paymentInstrumentId) {
        this.paymentInstrumentId = paymentInstrumentId;
    }

    public String getCardAccountBalance() {
        return cardAccountBalance;
    }

    public void setCardAccountBalance(String cardAccountBalance) {
        this.cardAccountBalance = cardAccountBalance;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset fields survive the
        // round trip.
        dest.writeString(cardIdentifier);
        dest.writeString(paymentInstrumentId);
        dest.writeString(cardAccountBalance);
        dest.writeString(cardType);
    }

    /**
     * Required by Parcelable; createFromParcel hands the parcel to the protected constructor, and
     * newArray sizes the typed array.
     */
    public static final Creator<GiftCardResponse> CREATOR = new Creator<GiftCardResponse>() {
        @Override
        public GiftCardResponse createFromParcel(Parcel in) {
            return new GiftCardResponse(in);
        }

        @Override
        public GiftCardResponse[] newArray(int size) {
            return new GiftCardResponse[size];
        }
    };
}
