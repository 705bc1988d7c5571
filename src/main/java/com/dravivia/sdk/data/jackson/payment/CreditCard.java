package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreditCard implements Parcelable {
    private String paymentInstrumentId;
    private String paymentType;
    private String paymentToken;
    private String cardType;
    private String lastFour;
    private String nickname;
    private String zipCode;
    private String locationId;
    private String image;
    private int expirationMonth;
    private int expirationYear;
    private boolean isDefault;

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

    public CreditCard() {
    }

    private CreditCard(Parcel in) {
        ClassLoader loader = CreditCard.class.getClassLoader();
        paymentInstrumentId = (String) in.readValue(loader);
        paymentType = (String) in.readValue(loader);
        paymentToken = (String) in.readValue(loader);
        cardType = (String) in.readValue(loader);
        lastFour = (String) in.readValue(loader);
        nickname = (String) in.readValue(loader);
        zipCode = (String) in.readValue(loader);
        locationId = (String) in.readValue(loader);
        image = (String) in.readValue(loader);
        expirationMonth = (Integer) in.readValue(loader);
        expirationYear = (Integer) in.readValue(loader);
        isDefault = (Boolean) in.readValue(loader);
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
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

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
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
        dest.writeValue(paymentInstrumentId);
        dest.writeValue(paymentType);
        dest.writeValue(paymentToken);
        dest.writeValue(cardType);
        dest.writeValue(lastFour);
        dest.writeValue(nickname);
        dest.writeValue(zipCode);
        dest.writeValue(locationId);
        dest.writeValue(image);
        dest.writeValue(expirationMonth);
        dest.writeValue(expirationYear);
        dest.writeValue(isDefault);
    }
}
