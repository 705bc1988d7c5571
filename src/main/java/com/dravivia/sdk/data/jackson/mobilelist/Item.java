/*
 * Describes one catalog item: its identifiers, display info, nested option groups, price,
 * selection and quantity limits, and modifier flags. It is read from JSON and is also a
 * Parcelable, so it can move between Android components. writeToParcel and the private Parcel
 * constructor must handle the same seventeen fields in the same order, because Parcel values are
 * read by position. Adding, removing or reordering a field on one side only shifts every later
 * read. Item and SubGroup nest inside each other, so parceling one walks the whole option tree
 * beneath it.
 */
package com.dravivia.sdk.data.jackson.mobilelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Item implements Parcelable {
    private String itemId;
    private String orderItemId;
    private String sku;
    private String upc;
    private String catalogId;
    private String brandId;
    private List<DisplayInfo> displayInfo;
    private List<SubGroup> optionGroups;
    private boolean inheritParentOptions;
    private Map<String, String> extendedAttributes;
    /** In thousandths of the currency unit, as are the prices of order items and options. */
    private int price;
    private int maxItemSelections;
    private int minItemSelections;
    private int maxQuantity;
    private int minQuantity;
    private boolean defaultModifier;
    private boolean lockedModifier;

    /**
     * Android finds this public static CREATOR by name to rebuild Items from a Parcel. newArray
     * only allocates, leaving every slot null.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * Jackson needs a no-argument constructor. It must be declared explicitly, because declaring
     * the Parcel constructor removes Java's implicit default one.
     */
    public Item() {
    }

    @SuppressWarnings("unchecked")
    private Item(Parcel in) {
        // The class's own loader lets readValue find the DisplayInfo, SubGroup and Item classes
        // when it rebuilds nested values.
        ClassLoader loader = Item.class.getClassLoader();
        itemId = (String) in.readValue(loader);
        orderItemId = (String) in.readValue(loader);
        sku = (String) in.readValue(loader);
        upc = (String) in.readValue(loader);
        catalogId = (String) in.readValue(loader);
        brandId = (String) in.readValue(loader);
        // These casts are unchecked. readValue rebuilds a plain List or Map with no element type,
        // so reading in the wrong order may only surface later as a ClassCastException when an
        // element is used.
        displayInfo = (List<DisplayInfo>) in.readValue(loader);
        optionGroups = (List<SubGroup>) in.readValue(loader);
        // The primitives were boxed by writeValue, so they come back as Boolean or Integer and are
        // unboxed here. They are never written as null.
        inheritParentOptions = (Boolean) in.readValue(loader);
        extendedAttributes = (Map<String, String>) in.readValue(loader);
        price = (Integer) in.readValue(loader);
        maxItemSelections = (Integer) in.readValue(loader);
        minItemSelections = (Integer) in.readValue(loader);
        maxQuantity = (Integer) in.readValue(loader);
        minQuantity = (Integer) in.readValue(loader);
        defaultModifier = (Boolean) in.readValue(loader);
        lockedModifier = (Boolean) in.readValue(loader);
    }

    public String getItemId() {
        return itemId;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getSku() {
        return sku;
    }

    public String getUpc() {
        return upc;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public String getBrandId() {
        return brandId;
    }

    public List<DisplayInfo> getDisplayInfo() {
        return displayInfo;
    }

    public List<SubGroup> getOptionGroups() {
        return optionGroups;
    }

    public boolean isInheritParentOptions() {
        return inheritParentOptions;
    }

    public Map<String, String> getExtendedAttributes() {
        return extendedAttributes;
    }

    /**
     * Returns the raw thousandths value; for example, 12500 stands for 12.5 currency units.
     */
    public int getPrice() {
        return price;
    }

    public int getMaxItemSelections() {
        return maxItemSelections;
    }

    public int getMinItemSelections() {
        return minItemSelections;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public int getMinQuantity() {
        return minQuantity;
    }

    public boolean isDefaultModifier() {
        return defaultModifier;
    }

    public boolean isLockedModifier() {
        return lockedModifier;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. writeValue tags each value with its type so the reader can rebuild it,
     * and it also accepts null for the object fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(itemId);
        dest.writeValue(orderItemId);
        dest.writeValue(sku);
        dest.writeValue(upc);
        dest.writeValue(catalogId);
        dest.writeValue(brandId);
        dest.writeValue(displayInfo);
        dest.writeValue(optionGroups);
        dest.writeValue(inheritParentOptions);
        dest.writeValue(extendedAttributes);
        dest.writeValue(price);
        dest.writeValue(maxItemSelections);
        dest.writeValue(minItemSelections);
        dest.writeValue(maxQuantity);
        dest.writeValue(minQuantity);
        dest.writeValue(defaultModifier);
        dest.writeValue(lockedModifier);
    }
}
