package com.ce.sdk.services.oauth;

import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Answers of AuthenticationService's sign-in and token refresh, on the main thread.
 */
public interface AuthenticationServiceListener {

    void onAuthenticationServiceSuccess(AuthenticationResponse authenticationResponse);

    void onAuthenticationServiceError(DraviviaException draviviaException);
}
