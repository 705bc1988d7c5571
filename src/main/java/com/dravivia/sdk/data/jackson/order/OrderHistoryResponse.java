/*
 * Wraps the list of orders returned in JSON; each Order exposes its store name, fulfil time,
 * status and total.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderHistoryResponse {
    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }
}
