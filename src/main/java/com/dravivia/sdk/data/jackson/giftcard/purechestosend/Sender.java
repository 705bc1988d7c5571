/*
 * Holds the contact details of a gift card's buyer as an immutable value. All four fields are
 * final and set once by the constructor, which stores its arguments as given, without null or
 * format checks.
 */
package com.dravivia.sdk.data.jackson.giftcard.purechestosend;

/**
 * The buyer of a gift card sent to someone.
 */
public class Sender {

    private final String email;
    private final String firstName;
    private final String lastName;
    private final String phone;

    public Sender(String email, String firstName, String lastName, String phone) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }
}
