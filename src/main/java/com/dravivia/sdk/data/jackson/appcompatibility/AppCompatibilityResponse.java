/*
 * Maps the compatibility verdict as a raw string, null when the key is absent; no value is checked
 * here.
 */
package com.dravivia.sdk.data.jackson.appcompatibility;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppCompatibilityResponse {
    private String sdkCompatibility;

    public String getSdkCompatibility() {
        return sdkCompatibility;
    }
}
