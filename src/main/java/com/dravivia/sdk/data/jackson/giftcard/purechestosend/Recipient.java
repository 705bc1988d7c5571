package com.dravivia.sdk.data.jackson.giftcard.purechestosend;

/**
 * Who receives a gift card, and the message sent with it.
 */
public class Recipient {

    private final String email;
    private final String name;
    private final String message;

    public Recipient(String email, String name, String message) {
        this.email = email;
        this.name = name;
        this.message = message;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
