/*
 * Reply to adding an item: the order's current lines, its totals and a per-item count map, all
 * read-only.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddOrderItemResponse {
    private List<OrderItem> orderItems;
    private OrderTotal orderTotal;
    /** Item counts of the order by item id. */
    private Map<String, Integer> itemsCountDetails;

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public Map<String, Integer> getItemsCountDetails() {
        return itemsCountDetails;
    }
}
