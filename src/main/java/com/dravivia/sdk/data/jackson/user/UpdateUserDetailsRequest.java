/*
 * Body of a user profile update. Callers fill only the fields to change through setters, and
 * Jackson serializes the private fields directly, as there are no getters. Fields never set stay
 * null.
 */
package com.dravivia.sdk.data.jackson.user;

import com.dravivia.sdk.data.jackson.Address;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UpdateUserDetailsRequest {
    private String firstName;
    private String lastName;
    private String gender;
    private String email;
    private String phoneNumber;
    /**
     * Sent as a String exactly as given; no date format is applied here.
     */
    private String dateOfBirth;
    private String userProfileImageUrl;
    /**
     * The field name, spelling included, is the JSON key Jackson writes, so renaming it changes
     * the request.
     */
    private String baseLanguagePrefrerence;
    private String howAcquired;
    private Address address;
    /**
     * Declared as HashMap, so callers must pass that class rather than any Map.
     */
    private HashMap<String, String> extendedAttributes;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setUserProfileImageUrl(String userProfileImageUrl) {
        this.userProfileImageUrl = userProfileImageUrl;
    }

    public void setBaseLanguagePrefrerence(String baseLanguagePrefrerence) {
        this.baseLanguagePrefrerence = baseLanguagePrefrerence;
    }

    public void setHowAcquired(String howAcquired) {
        this.howAcquired = howAcquired;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setExtendedAttributes(HashMap<String, String> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }
}
