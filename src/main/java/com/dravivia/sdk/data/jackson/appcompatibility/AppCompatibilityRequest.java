/*
 * Builds a JSON body of platform and app version; field visibility ANY makes Jackson write the
 * private fields, which have no getters.
 */
package com.dravivia.sdk.data.jackson.appcompatibility;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AppCompatibilityRequest {
    private String platform;
    private String appVersion;

    public AppCompatibilityRequest(String platform, String appVersion) {
        this.platform = platform;
        this.appVersion = appVersion;
    }
}
