package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved payment instrument: a credit card or a gift card (paymentType says which).
 */
public class CreditCard implements Parcelable {

    private String paymentInstrumentId;
    private String paymentType;
    private String paymentToken;
    private String lastFour;
    private String nickname;
    private String cardType;
    private String zipCode;
    private String locationId;
    private String image;
    private int expirationMonth;
    private int expirationYear;
    private boolean isDefault;

    public CreditCard() {
    }

    protected CreditCard(Parcel in) {
        paymentInstrumentId = in.readString();
        paymentType = in.readString();
        paymentToken = in.readString();
        lastFour = in.readString();
        nickname = in.readString();
        cardType = in.readString();
        zipCode = in.readString();
        locationId = in.readString();
        image = in.readString();
        expirationMonth = in.readInt();
        expirationYear = in.readInt();
        isDefault = in.readInt() != 0;
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public void setPaymentInstrumentId(String paymentInstrumentId) {
        this.paymentInstrumentId = paymentInstrumentId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentInstrumentId);
        dest.writeString(paymentType);
        dest.writeString(paymentToken);
        dest.writeString(lastFour);
        dest.writeString(nickname);
        dest.writeString(cardType);
        dest.writeString(zipCode);
        dest.writeString(locationId);
        dest.writeString(image);
        dest.writeInt(expirationMonth);
        dest.writeInt(expirationYear);
        dest.writeInt(isDefault ? 1 : 0);
    }

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
