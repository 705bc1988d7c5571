package com.ce.sdk.services.oauth;

import com.ce.sdk.services.BoundService;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.Collections;

/**
 * Bound service that sends a new verification code to an account that is not verified yet.
 */
public class ResendCodeService extends BoundService {

    private ResendCodeListener resendCodeListener;

    public void setResendCodeListener(ResendCodeListener resendCodeListener) {
        this.resendCodeListener = resendCodeListener;
    }

    public void resendCode(String email) throws DraviviaException {
        getApiService().resendVerificationCode(Collections.singletonMap("email", email)).enqueue(answerStatus(
                status -> resendCodeListener.onResendCodeSuccess(),
                error -> resendCodeListener.onResendCodError(error.getErrorDescription())));
    }
}
