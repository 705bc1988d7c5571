/*
 * Each request is enqueued at once, and its answer is routed by the BoundService helpers. Sign-in
 * and refresh share answerSignIn, so both reach the same AuthenticationServiceListener. Logout has
 * no response body, so it goes through answerStatus to LogoutServiceListener. The matching
 * listener must be set before the answer arrives, because the callbacks read the field at that
 * moment.
 */
package com.ce.sdk.services.oauth;

import com.ce.sdk.services.BoundService;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationRequest;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.oauth.RefreshAuthenticationRequest;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;

import java.util.Collections;

/**
 * Bound service for the session: sign-in with email and password, a new token pair from a refresh
 * token, and logout, which ends the session of SDKContext's access token. A rejected password or
 * refresh token answers "invalid_grant" with a description to show.
 */
public class AuthenticationService extends BoundService {

    /**
     * Used for both sign-in and refresh answers; the lambdas read it only when a callback runs, so
     * whichever listener is set then receives the answer.
     */
    private AuthenticationServiceListener authenticationServiceListener;
    private LogoutServiceListener logoutServiceListener;

    public void setAuthenticationServiceListener(AuthenticationServiceListener authenticationServiceListener) {
        this.authenticationServiceListener = authenticationServiceListener;
    }

    public void setLogoutServiceListener(LogoutServiceListener logoutServiceListener) {
        this.logoutServiceListener = logoutServiceListener;
    }

    public void requestAuthenticationToken(AuthenticationRequest request, String recaptchaToken) throws DraviviaException {
        getApiService().requestAuthenticationToken(recaptchaToken, request).enqueue(answerSignIn());
    }

    public void refreshAuthenticationToken(RefreshAuthenticationRequest request, String recaptchaToken) throws DraviviaException {
        getApiService().refreshAuthenticationToken(recaptchaToken, request).enqueue(answerSignIn());
    }

    public void requestLogout() throws DraviviaException {
        // The token is read at the moment logout is called and sent as the body's single "token"
        // entry.
        String accessToken = SDKContext.getContextInstance().getAccessToken();
        getApiService().logout(Collections.singletonMap("token", accessToken)).enqueue(answerStatus(
                status -> logoutServiceListener.onLogoutServiceSuccess(status),
                error -> logoutServiceListener.onLogoutServiceError(error)));
    }

    /**
     * Builds a fresh callback for each request; its lambdas read the listener field when the
     * answer arrives, not when the request is made.
     */
    private EitherCallback<AuthenticationResponse> answerSignIn() {
        return answer(response -> authenticationServiceListener.onAuthenticationServiceSuccess(response),
                error -> authenticationServiceListener.onAuthenticationServiceError(error));
    }
}
