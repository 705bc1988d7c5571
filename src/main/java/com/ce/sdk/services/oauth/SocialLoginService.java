package com.ce.sdk.services.oauth;

import com.ce.sdk.services.BoundService;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.HashMap;
import java.util.Map;

/**
 * Bound service for signing in with a Google or Apple account: the provider's ID token is sent to
 * the backend, which answers a session, or "invalid_grant" when no account is linked to it.
 */
public class SocialLoginService extends BoundService {

    public enum LOGIN_TYPES {
        GOOGLE, APPLE
    }

    private SocialLoginServiceListener socialLoginServiceListener;

    public void setSocialSignInListener(SocialLoginServiceListener socialLoginServiceListener) {
        this.socialLoginServiceListener = socialLoginServiceListener;
    }

    public void requestSocialSignIn(String userName, String provider, String jwt, String recaptchaToken) throws DraviviaException {
        Map<String, String> request = new HashMap<>();
        request.put("userName", userName);
        request.put("provider", provider);
        request.put("jwt", jwt);
        getApiService().requestSocialSignIn(recaptchaToken, request).enqueue(answer(
                response -> socialLoginServiceListener.onSocialLoginSuccess(response),
                error -> socialLoginServiceListener.onSocialLoginError(error)));
    }
}
