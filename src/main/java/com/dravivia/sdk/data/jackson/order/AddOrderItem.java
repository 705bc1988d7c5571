/*
 * One option chosen for an order line, written to JSON through its private fields and readable
 * back through getters and setters. options is a list of this same type, so an option can carry
 * its own sub-options to any depth, and building the JSON recurses through them.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AddOrderItem {
    private String groupId;
    private String itemId;
    private int quantity;
    /** In thousandths of the currency unit. */
    private int price;
    /**
     * Stays null until setOptions is called; nothing here creates an empty list.
     */
    private List<AddOrderItem> options;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public List<AddOrderItem> getOptions() {
        return options;
    }

    public void setOptions(List<AddOrderItem> options) {
        this.options = options;
    }
}
