/*
 * Maps a list of delivery addresses; getDeliveryAddressList returns null, not an empty list, when
 * the key is absent.
 */
package com.dravivia.sdk.data.jackson.addresses;

import com.dravivia.sdk.data.jackson.Address;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressListResponse {
    private List<Address> deliveryAddressList;

    public List<Address> getDeliveryAddressList() {
        return deliveryAddressList;
    }
}
