/*
 * Holds the access and refresh tokens, account id and expiry from an authentication reply. It is
 * Serializable so it can be kept whole.
 */
package com.dravivia.sdk.data.jackson.oauth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationResponse implements Serializable {
    private String accessToken;
    private String refreshToken;
    private String accountId;
    /**
     * An int, so if the reply omits it, it stays 0.
     */
    private int expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The two token setters let the tokens be replaced in place, while accountId and expiresIn
     * keep the values they were loaded with.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
