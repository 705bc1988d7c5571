/*
 * Receives SocialLoginService's answer: the same AuthenticationResponse type that password sign-in
 * yields, or the error, such as when no account is linked.
 */
package com.ce.sdk.services.oauth;

import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Answers of SocialLoginService, on the main thread.
 */
public interface SocialLoginServiceListener {

    void onSocialLoginSuccess(AuthenticationResponse authenticationResponse);

    void onSocialLoginError(DraviviaException draviviaException);
}
