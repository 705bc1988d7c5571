/*
 * Reply holding a single message string; any other keys are ignored.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImHereResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
