/*
 * Item in the body sent to change an order's items. Field visibility ANY makes Jackson serialize
 * every private field, so itemType, orderItemId, catalogId, itemInstructions and
 * additionalAttributes are sent although they have only setters. Options are UpdateOrderItem as
 * well, so an item and its chosen options nest in one structure.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UpdateOrderItem {
    private ItemType itemType;
    private String itemId;
    private String orderItemId;
    private String groupId;
    private String catalogId;
    private int quantity;
    /** In thousandths of the currency unit. */
    private int price;
    /**
     * Each option carries its own quantity and price, written out recursively as the same JSON
     * shape.
     */
    private List<UpdateOrderItem> options;
    private String itemInstructions;
    /**
     * Written as a JSON object of string pairs.
     */
    private Map<String, String> additionalAttributes;

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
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

    /**
     * Price is in thousandths of the currency unit: 4.5 units is set as 4500.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public List<UpdateOrderItem> getOptions() {
        return options;
    }

    public void setOptions(List<UpdateOrderItem> options) {
        this.options = options;
    }

    public void setItemInstructions(String itemInstructions) {
        this.itemInstructions = itemInstructions;
    }

    public void setAdditionalAttributes(Map<String, String> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }
}
