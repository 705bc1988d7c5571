/*
 * Builds the JSON body for saving a client's addresses.
 */
package com.dravivia.sdk.data.jackson.addresses;

import com.dravivia.sdk.data.jackson.Address;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AddEditAddressRequest {
    /**
     * Field visibility ANY lets Jackson write these private fields, which have no getters; without
     * it the class shows no properties, and serializing it fails by default.
     */
    private String clientId;
    private List<Address> addresses;

    public AddEditAddressRequest(String clientId, List<Address> addresses) {
        this.clientId = clientId;
        this.addresses = addresses;
    }
}
