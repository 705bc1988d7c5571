/*
 * A user's profile as the backend returns it, exposed through getters only and filled by Jackson
 * from the JSON with unknown keys skipped. Any key absent from the JSON leaves its field null.
 */
package com.dravivia.sdk.data.jackson.user;

import com.dravivia.sdk.data.jackson.Address;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDetailsResponse {
    private String userId;
    private String email;
    private String firstName;
    private String lastName;
    private String gender;
    private String phoneNumber;
    private String dateOfBirth;
    private String userProfileImageUrl;
    private Address address;
    /**
     * Free-form string pairs, null when the JSON has none. The getter returns this same map, so
     * changes to it show in this object.
     */
    private HashMap<String, String> extendedAttributes;

    public String getUserId() {
        return userId;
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

    public String getGender() {
        return gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getUserProfileImageUrl() {
        return userProfileImageUrl;
    }

    public Address getAddress() {
        return address;
    }

    public HashMap<String, String> getExtendedAttributes() {
        return extendedAttributes;
    }
}
