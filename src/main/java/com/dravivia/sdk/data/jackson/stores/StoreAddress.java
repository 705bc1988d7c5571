/*
 * A store's postal address as the backend sends it, all text with no parsing or formatting.
 * Serializable so Store can write it into a Parcel. Any part the JSON omits stays null.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreAddress implements Serializable {
    private String streetAddress1;
    private String streetAddress2;
    private String city;
    private String region;
    private String postalCode;

    public String getStreetAddress1() {
        return streetAddress1;
    }

    public String getStreetAddress2() {
        return streetAddress2;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
