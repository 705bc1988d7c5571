package com.dravivia.sdk.data.jackson.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class BillingAddress {
    private String name;
    private String address1;
    private String address2;
    private String locality;
    private String adminArea;
    private String postalCode;
    private String countryCode;
    private String phone;

    public BillingAddress(String name, String address1, String address2, String locality, String adminArea, String postalCode, String countryCode, String phone) {
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.locality = locality;
        this.adminArea = adminArea;
        this.postalCode = postalCode;
        this.countryCode = countryCode;
        this.phone = phone;
    }
}
