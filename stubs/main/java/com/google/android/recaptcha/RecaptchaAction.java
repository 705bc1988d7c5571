package com.google.android.recaptcha;

/** Stand-in for reCAPTCHA's action (see {@link Recaptcha}). */
public final class RecaptchaAction {

    /**
     * Only LOGIN here, unlike the SDK's other actions.
     */
    public static final RecaptchaAction LOGIN = new RecaptchaAction("login");

    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
