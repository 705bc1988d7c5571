/*
 * Body for adding one line to an order. Callers fill it only through setters, and Jackson writes
 * the private fields because field visibility is ANY; there are no getters. It names the catalog
 * entry in several ways (item id, order item id, SKU, UPC, catalog and brand) and carries a
 * quantity, the chosen options as nested AddOrderItem trees, free-text instructions and extra
 * key-value attributes. Unset object fields stay null and quantity stays 0.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class AddOrderItemRequest {
    /**
     * ItemType has a single constant, ITEM, so this is either ITEM or null.
     */
    private ItemType itemType;
    private String groupId;
    private String itemId;
    private String orderItemId;
    private String sku;
    private String upc;
    private String catalogId;
    private String brandId;
    private int quantity;
    private List<AddOrderItem> options;
    private String itemInstructions;
    /**
     * setAdditionalAttributes stores the map by reference, so later changes to the caller's map
     * show up in this request.
     */
    private Map<String, String> additionalAttributes;

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setOptions(List<AddOrderItem> options) {
        this.options = options;
    }

    public void setItemInstructions(String itemInstructions) {
        this.itemInstructions = itemInstructions;
    }

    public void setAdditionalAttributes(Map<String, String> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }
}
