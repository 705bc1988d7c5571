/*
 * One line of an order as returned after adding items: its ids, group, display info, quantity,
 * unit price, instructions, chosen options and extra attributes. It is read from JSON and is a
 * Parcelable. writeToParcel and the Parcel constructor must list the same ten fields in the same
 * order, because Parcel reads are positional. group and options hold OrderItemGroup and
 * OrderSubItem values that writeValue must be able to store, and displayInfo travels as a
 * Serializable.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderItem implements Parcelable {
    private String itemId;
    private String orderItemId;
    private String catalogId;
    private OrderItemGroup group;
    /**
     * A single DisplayInfo here, whereas the catalog Item holds a list of them.
     */
    private DisplayInfo displayInfo;
    private int quantity;
    /** In thousandths of the currency unit. */
    private int unitPrice;
    private String itemInstructions;
    private List<OrderSubItem> options;
    private Map<String, String> additionalAttributes;

    /**
     * Android finds this CREATOR by name to rebuild OrderItems; newArray leaves every slot null.
     */
    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    /**
     * Jackson needs this no-argument constructor, which must be declared because the Parcel
     * constructor exists.
     */
    public OrderItem() {
    }

    @SuppressWarnings("unchecked")
    private OrderItem(Parcel in) {
        // The class's own loader lets readValue find OrderItemGroup, DisplayInfo and OrderSubItem
        // when it rebuilds nested values.
        ClassLoader loader = OrderItem.class.getClassLoader();
        itemId = (String) in.readValue(loader);
        orderItemId = (String) in.readValue(loader);
        catalogId = (String) in.readValue(loader);
        group = (OrderItemGroup) in.readValue(loader);
        displayInfo = (DisplayInfo) in.readValue(loader);
        // quantity and unitPrice come back boxed from readValue and are unboxed here.
        // writeToParcel always writes them as non-null Integers.
        quantity = (Integer) in.readValue(loader);
        unitPrice = (Integer) in.readValue(loader);
        itemInstructions = (String) in.readValue(loader);
        // These casts are unchecked, so a mismatch with the write order may only show up later,
        // when elements are used.
        options = (List<OrderSubItem>) in.readValue(loader);
        additionalAttributes = (Map<String, String>) in.readValue(loader);
    }

    public String getItemId() {
        return itemId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public OrderItemGroup getGroup() {
        return group;
    }

    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Returns raw thousandths; for example, 3500 stands for 3.5 currency units.
     */
    public int getUnitPrice() {
        return unitPrice;
    }

    public String getItemInstructions() {
        return itemInstructions;
    }

    public List<OrderSubItem> getOptions() {
        return options;
    }

    public Map<String, String> getAdditionalAttributes() {
        return additionalAttributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(itemId);
        dest.writeValue(orderItemId);
        dest.writeValue(catalogId);
        dest.writeValue(group);
        dest.writeValue(displayInfo);
        dest.writeValue(quantity);
        dest.writeValue(unitPrice);
        dest.writeValue(itemInstructions);
        dest.writeValue(options);
        dest.writeValue(additionalAttributes);
    }

    /**
     * Returns null instead of throwing when displayInfo is absent; otherwise it returns the title,
     * which may itself be null.
     */
    public String getDisplayInfoTitle() {
        return displayInfo != null ? displayInfo.getTitle() : null;
    }
}
