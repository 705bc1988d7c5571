package com.dravivia.sdk.data.jackson.giftcard.purechestosend;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Recipient {
    private String email;
    private String name;
    private String message;

    public Recipient(String email, String name, String message) {
        this.email = email;
        this.name = name;
        this.message = message;
    }
}
