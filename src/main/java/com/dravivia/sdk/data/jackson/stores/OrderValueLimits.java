/*
 * A store's order value limits for pickup or delivery, of which only the localized display message
 * is read. Serializable for Store's Parcel.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderValueLimits implements Serializable {
    /** The message by language code. */
    private Map<String, String> displayMessage;

    public Map<String, String> getDisplayMessage() {
        return displayMessage;
    }
}
