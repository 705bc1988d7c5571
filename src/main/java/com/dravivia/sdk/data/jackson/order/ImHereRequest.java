/*
 * Request body carrying a user id. Field visibility ANY lets Jackson serialize the private field,
 * although the class has only a setter.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ImHereRequest {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
