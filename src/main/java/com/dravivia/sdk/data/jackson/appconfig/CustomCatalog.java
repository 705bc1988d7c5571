/*
 * The getter isIsActive binds the JSON key isActive; a missing key reads as false.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomCatalog {
    private boolean isActive;

    public boolean isIsActive() {
        return isActive;
    }
}
