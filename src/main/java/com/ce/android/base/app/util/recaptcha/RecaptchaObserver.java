package com.ce.android.base.app.util.recaptcha;

/** Told when the app config's reCAPTCHA settings have come. */
public interface RecaptchaObserver {
    void isRecaptchaDataRetrieved();
}
