/*
 * Request body holding only the refresh token. Field visibility ANY lets Jackson serialize the
 * private field, since the class has no getter.
 */
package com.dravivia.sdk.data.jackson.oauth;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class RefreshAuthenticationRequest {
    private String refreshToken;

    public RefreshAuthenticationRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
