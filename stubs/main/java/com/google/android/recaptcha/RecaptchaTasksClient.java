package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Stand-in for reCAPTCHA's client (see {@link Recaptcha}). */
public class RecaptchaTasksClient {

    /**
     * No real token, just the action name, a dash and a random UUID.
     */
    public Task<String> executeTask(RecaptchaAction action) {
        return Tasks.forResult(action.getAction() + "-" + UUID.randomUUID());
    }
}
