/*
 * A line of an order as Jackson reads it: an item with its quantity, unit price, total, discounts
 * and options, where each option is an OrderSubItem itself, so lines nest to any depth. It is
 * Serializable, so Java serialization of it succeeds only if the DisplayInfo, ItemTotal,
 * ItemDiscount and OrderItemGroup it holds are serializable too.
 */
package com.dravivia.sdk.data.jackson.order;

import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderSubItem implements Serializable {
    private String itemId;
    private String orderItemId;
    private OrderItemGroup group;
    /**
     * Named explicitly because no getDisplayInfo or setter exists for Jackson to find this private
     * field by.
     */
    @JsonProperty("displayInfo")
    private DisplayInfo displayInfo;
    private int quantity;
    /** In thousandths of the currency unit. */
    private int unitPrice;
    private ItemTotal itemTotal;
    private List<ItemDiscount> itemDiscounts;
    private List<OrderSubItem> options;

    public String getItemId() {
        return itemId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public OrderItemGroup getGroup() {
        return group;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public ItemTotal getItemTotal() {
        return itemTotal;
    }

    public List<ItemDiscount> getItemDiscounts() {
        return itemDiscounts;
    }

    public List<OrderSubItem> getOptions() {
        return options;
    }

    /**
     * Null when the JSON had no displayInfo; Jackson also treats this getter as a displayInfoTitle
     * property when writing.
     */
    public String getDisplayInfoTitle() {
        return displayInfo != null ? displayInfo.getTitle() : null;
    }
}
