/*
 * Serves as both a request and a response for one order. Setters fill in the identifiers, order
 * type, requested fulfil time, status, delivery and customer for sending; getters expose the store
 * name, fulfil time, status and total read back. Field visibility ANY means Jackson writes every
 * private field, including those without getters such as orderId, clientId and locationId.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Order {
    private String orderId;
    private String clientId;
    private String locationId;
    private String orderType;
    /**
     * requestedFulfillTime and status are the only fields with both a setter and a getter, so they
     * are the ones that round-trip through caller code.
     */
    private String requestedFulfillTime;
    private OrderStatus status;
    private DeliveryInfo delivery;
    private Customer customer;
    /** In the order history: the store's name and the order's total. */
    private String locationName;
    /**
     * No setter, so only deserialization fills it, through the visible field.
     */
    private OrderTotal orderTotal;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRequestedFulfillTime(String requestedFulfillTime) {
        this.requestedFulfillTime = requestedFulfillTime;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setDelivery(DeliveryInfo delivery) {
        this.delivery = delivery;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getRequestedFulfillTime() {
        return requestedFulfillTime;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }
}
