/*
 * Maps the reCAPTCHA settings; getIsActive binds the JSON key isActive, and enableFor is null when
 * absent, so callers check it before reading its flags.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Recaptcha {
    private boolean isActive;
    private String keyId;
    private RecaptchaEnableFor enableFor;

    public boolean getIsActive() {
        return isActive;
    }

    public String getKeyId() {
        return keyId;
    }

    public RecaptchaEnableFor getEnableFor() {
        return enableFor;
    }
}
