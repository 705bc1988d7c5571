/*
 * Holds the fields of a gift card purchase or reload as plain getters and setters. Nothing here
 * validates a field or fills a default, so the caller sets each field the flow needs before
 * sending. The object is Serializable, but that succeeds only if the additionalAttributes map is
 * serializable too.
 */
package com.dravivia.sdk.data.jackson.giftcard;


import java.io.Serializable;
import java.util.Map;

/**
 * Adds value to a gift card (cardIdentifier: its payment instrument id), paid with the card in paymentToken. amount is in thousandths of the currency unit.
 * Without cardIdentifier it buys a new gift card; to add a gift card the user holds, paymentToken is its number.
 */
public class GiftCardPurchaseRequest implements Serializable {

    /**
     * Nothing here copies clientId or userId from SDKContext; the caller sets both.
     */
    private String clientId;
    private String userId;
    private String cardIdentifier;
    /**
     * A string holding a whole count of thousandths, so 12.50 in the currency unit is sent as
     * "12500"; nothing here checks that it parses.
     */
    private String amount;
    /**
     * paymentType, sourceType and paymentMethodType are free strings, and no enum limits them
     * here.
     */
    private String paymentType;
    private String sourceType;
    private String locationId;
    private String paymentToken;
    private String cardType;
    /**
     * With cardType, zipCode and the expiry fields, it describes the paying card; each is sent as
     * set and never derived from paymentToken.
     */
    private String lastFour;
    private String zipCode;
    /**
     * Primitive ints default to 0 until set, so an unset expiry reads as month 0 and year 0.
     */
    private int expirationMonth;
    private int expirationYear;
    /**
     * False until set.
     */
    private boolean oneTimeTransaction;
    /**
     * Null until set; it carries extra key-value pairs as strings.
     */
    private Map<String, String> additionalAttributes;
    private String paymentMethodType;
    /** The PIN of a gift card the user holds, whose number is in paymentToken. */
    private String cardSecurityCode;
    /**
     * Read through getIsDefault and written through setDefault.
     */
    private boolean isDefault;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCardIdentifier() {
        return cardIdentifier;
    }

    public void setCardIdentifier(String cardIdentifier) {
        this.cardIdentifier = cardIdentifier;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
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

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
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

    public boolean isOneTimeTransaction() {
        return oneTimeTransaction;
    }

    public void setOneTimeTransaction(boolean oneTimeTransaction) {
        this.oneTimeTransaction = oneTimeTransaction;
    }

    public Map<String, String> getAdditionalAttributes() {
        return additionalAttributes;
    }

    public void setAdditionalAttributes(Map<String, String> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }

    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
