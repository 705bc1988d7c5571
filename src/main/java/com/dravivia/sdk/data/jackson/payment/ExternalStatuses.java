package com.dravivia.sdk.data.jackson.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalStatuses implements Serializable {
    private String transactionToken;
    private String challengeForm;

    public String getTransactionToken() {
        return transactionToken;
    }

    public String getChallengeForm() {
        return challengeForm;
    }
}
