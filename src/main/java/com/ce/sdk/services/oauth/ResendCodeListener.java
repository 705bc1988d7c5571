package com.ce.sdk.services.oauth;

/**
 * Answers of ResendCodeService, on the main thread: the error's message to show on failure.
 */
public interface ResendCodeListener {

    void onResendCodeSuccess();

    void onResendCodError(String message);
}
