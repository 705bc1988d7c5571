package com.dravivia.sdk.data.jackson.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SecureStatusRequest implements Serializable {
    private String clientId;
    private String locationId;
    private String orderId;
    private String userId;
    private String txnamount;
    private String cardToken;
    private String cardExpiryDate;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTxnamount(String txnamount) {
        this.txnamount = txnamount;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }
}
