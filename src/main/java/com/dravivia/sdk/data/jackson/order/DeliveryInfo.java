/*
 * Delivery address and instructions for an order. Field visibility ANY lets Jackson write
 * deliveryInstructions even though it has only a setter.
 */
package com.dravivia.sdk.data.jackson.order;

import com.dravivia.sdk.data.jackson.Address;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DeliveryInfo implements Serializable {
    /**
     * Address is a non-transient field, so it must itself be Serializable for Java serialization
     * of this object to succeed.
     */
    private Address deliveryAddress;
    private String deliveryInstructions;

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }
}
