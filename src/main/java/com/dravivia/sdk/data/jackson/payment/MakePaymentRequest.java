package com.dravivia.sdk.data.jackson.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class MakePaymentRequest {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    /** Amount and gratuity are in thousandths of the currency unit. */
    private int amount;
    private int gratuity;
    private String sourceType;
    private String orderNote;
    private String deliveryInstructions;
    private OrderOptionInfo orderOptionInfo;
    private String tableNumber;
    private PaymentMode paymentMode;
    private PaymentType paymentType;
    private String cardType;
    private String paymentToken;
    private String paymentMethodType;
    private String zipCode;
    private String cardNickname;
    private int expirationMonth;
    private int expirationYear;
    private boolean isOneTimeTransaction;
    private boolean savePaymentInstrument;
    private Map<String, String> additionalAttributes;
    private BillingAddress billingAddress;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGratuity(int gratuity) {
        this.gratuity = gratuity;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    public void setOrderOptionInfo(OrderOptionInfo orderOptionInfo) {
        this.orderOptionInfo = orderOptionInfo;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCardNickname(String cardNickname) {
        this.cardNickname = cardNickname;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setIsOneTimeTransaction(boolean isOneTimeTransaction) {
        this.isOneTimeTransaction = isOneTimeTransaction;
    }

    public void setSavePaymentInstrument(boolean savePaymentInstrument) {
        this.savePaymentInstrument = savePaymentInstrument;
    }

    public void setAdditionalAttributes(Map<String, String> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }
}
