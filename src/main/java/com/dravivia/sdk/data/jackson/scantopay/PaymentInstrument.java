/*
 * Holds one saved card of the scan-to-pay list as Jackson reads it from the backend's JSON,
 * skipping unknown keys. The no-argument constructor serves Jackson. The full constructor sets
 * every field in declaration order, for building a card in code. Only nickname, expired and qrBlur
 * have setters.
 */
package com.dravivia.sdk.data.jackson.scantopay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A card in the scan-to-pay list; expired and blurred are set by the screen, not the backend. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentInstrument {
    private String cardType;
    private String accountNumber;
    /**
     * These are primitive ints, so a card whose JSON lacks the month or year reads as 0, not null.
     */
    private int expirationMonth;
    private int expirationYear;
    private ExtendedAttributes extendedAttributes;
    private String imageUrl;
    /**
     * Jackson would otherwise derive the property name "default" from the getter isDefault(). This
     * annotation and the one on the getter keep the JSON key isDefault for both reading and
     * writing.
     */
    @JsonProperty("isDefault")
    private boolean isDefault;
    private String zipCode;
    private String nickname;
    private String locationId;
    private String merchantId;
    private String paymentInstrumentId;
    private String paymentType;
    private String paymentToken;
    /**
     * Jackson names these two properties expired and qrBlur after their accessors, and they start
     * false.
     */
    private boolean isExpired;
    private boolean isQrBlur;

    public PaymentInstrument() {
    }

    /**
     * Arguments follow the field declaration order, so two adjacent booleans or Strings swapped at
     * a call site still compile.
     */
    public PaymentInstrument(String cardType, String accountNumber, int expirationMonth, int expirationYear,
                             ExtendedAttributes extendedAttributes, String imageUrl, boolean isDefault, String zipCode,
                             String nickname, String locationId, String merchantId, String paymentInstrumentId,
                             String paymentType, String paymentToken, boolean isExpired, boolean isQrBlur) {
        this.cardType = cardType;
        this.accountNumber = accountNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.extendedAttributes = extendedAttributes;
        this.imageUrl = imageUrl;
        this.isDefault = isDefault;
        this.zipCode = zipCode;
        this.nickname = nickname;
        this.locationId = locationId;
        this.merchantId = merchantId;
        this.paymentInstrumentId = paymentInstrumentId;
        this.paymentType = paymentType;
        this.paymentToken = paymentToken;
        this.isExpired = isExpired;
        this.isQrBlur = isQrBlur;
    }

    public String getCardType() {
        return cardType;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    /**
     * May be null when the JSON has no extendedAttributes object.
     */
    public ExtendedAttributes getExtendedAttributes() {
        return extendedAttributes;
    }

    @JsonProperty("isDefault")
    public boolean isDefault() {
        return isDefault;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public boolean isQrBlur() {
        return isQrBlur;
    }

    public void setQrBlur(boolean qrBlur) {
        isQrBlur = qrBlur;
    }
}
