/*
 * Holds a single flag that reads as false when its key is absent.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmsConfig {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
