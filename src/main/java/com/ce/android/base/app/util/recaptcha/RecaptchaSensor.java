/*
 * Stores the reCAPTCHA settings and signals each attached observer whenever they are set, with no
 * value passed. An observer is kept only once.
 */
package com.ce.android.base.app.util.recaptcha;

import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;

import java.util.ArrayList;
import java.util.List;

/** Holds the app config's reCAPTCHA settings and tells each attached observer when they come. */
public class RecaptchaSensor {

    private final List<RecaptchaObserver> observers = new ArrayList<>();
    private Recaptcha recaptcha;

    public void attach(RecaptchaObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(RecaptchaObserver observer) {
        observers.remove(observer);
    }

    public void setRecaptcha(Recaptcha recaptcha) {
        this.recaptcha = recaptcha;
        // A copy is looped over, so an observer may detach itself during its callback.
        for (RecaptchaObserver observer : new ArrayList<>(observers)) {
            observer.isRecaptchaDataRetrieved();
        }
    }
}
