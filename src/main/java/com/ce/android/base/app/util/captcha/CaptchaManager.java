package com.ce.android.base.app.util.captcha;

import android.app.Application;

import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

/** Makes the app's one reCAPTCHA client and gets tokens from it for the protected requests. */
public class CaptchaManager {

    public interface CaptchaInitListener {
        void onCaptchaInitialized(boolean status);
    }

    public interface CaptchaTokenListener {
        void onCaptchaToken(String token);
    }

    private static CaptchaManager instance;
    private RecaptchaTasksClient recaptchaTasksClient;

    public static synchronized CaptchaManager getInstance() {
        if (instance == null) {
            instance = new CaptchaManager();
        }
        return instance;
    }

    /** Null until initCaptcha has made the client. */
    public RecaptchaTasksClient getRecaptchaTasksClient() {
        return recaptchaTasksClient;
    }

    public void initCaptcha(Application application, String keyId, CaptchaInitListener listener) {
        Recaptcha.getTasksClient(application, keyId)
                .addOnSuccessListener(client -> {
                    recaptchaTasksClient = client;
                    listener.onCaptchaInitialized(true);
                })
                .addOnFailureListener(e -> listener.onCaptchaInitialized(false));
    }

    /** A failed task hands over a null token, sent as no token at all. */
    public void getCaptchaToken(CaptchaTokenListener listener) {
        recaptchaTasksClient.executeTask(RecaptchaAction.LOGIN)
                .addOnSuccessListener(listener::onCaptchaToken)
                .addOnFailureListener(e -> listener.onCaptchaToken(null));
    }
}
