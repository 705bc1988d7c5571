/*
 * Pairs an Address with a selected flag; the address is fixed at construction, while setSelected
 * can flip the flag.
 */
package com.dravivia.sdk.data.jackson.addresses;

import com.dravivia.sdk.data.jackson.Address;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressOption {
    private Address address;
    private boolean selected;

    /**
     * Neither argument is checked, so a null address is kept as it is.
     */
    public AddressOption(Address address, boolean selected) {
        this.address = address;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Address getAddress() {
        return address;
    }
}
