/*
 * Describes one option group of the catalog: its display info and rank, whether a choice is
 * mandatory, selection and quantity limits, extra attributes, settings, and the items and nested
 * option groups beneath it. Like Item, it is both a Jackson target and a Parcelable. Its
 * writeToParcel and Parcel constructor must list the same twelve fields in the same order, because
 * a Parcel is read by position. items holds Item objects and optionGroups holds more SubGroups, so
 * the tree can nest to any depth and parceling recurses through all of it.
 */
package com.dravivia.sdk.data.jackson.mobilelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubGroup implements Parcelable {
    private String groupId;
    private List<DisplayInfo> displayInfo;
    private int displayRank;
    private boolean selectionMandatory;
    private int maxItemSelections;
    private int minItemSelections;
    private int maxQuantity;
    private int minQuantity;
    private Map<String, String> extendedAttributes;
    /**
     * OptionGroupSetting is Serializable rather than Parcelable, so writeValue stores it through
     * Java serialization.
     */
    private OptionGroupSetting optionGroupSetting;
    private List<Item> items;
    /**
     * This list refers back to SubGroup itself, so an option group can contain further option
     * groups.
     */
    private List<SubGroup> optionGroups;

    /**
     * Android looks up this CREATOR by name to rebuild SubGroups, including those nested inside
     * Item.
     */
    public static final Creator<SubGroup> CREATOR = new Creator<SubGroup>() {
        @Override
        public SubGroup createFromParcel(Parcel in) {
            return new SubGroup(in);
        }

        @Override
        public SubGroup[] newArray(int size) {
            return new SubGroup[size];
        }
    };

    /**
     * Jackson needs this no-argument constructor, which must be declared because the Parcel
     * constructor exists.
     */
    public SubGroup() {
    }

    @SuppressWarnings("unchecked")
    private SubGroup(Parcel in) {
        // The class's own loader lets readValue find the Item, SubGroup, DisplayInfo and
        // OptionGroupSetting classes in nested values.
        ClassLoader loader = SubGroup.class.getClassLoader();
        groupId = (String) in.readValue(loader);
        displayInfo = (List<DisplayInfo>) in.readValue(loader);
        // The int and boolean fields come back boxed from readValue and are unboxed by these
        // casts. writeToParcel never writes null for them.
        displayRank = (Integer) in.readValue(loader);
        selectionMandatory = (Boolean) in.readValue(loader);
        maxItemSelections = (Integer) in.readValue(loader);
        minItemSelections = (Integer) in.readValue(loader);
        maxQuantity = (Integer) in.readValue(loader);
        minQuantity = (Integer) in.readValue(loader);
        extendedAttributes = (Map<String, String>) in.readValue(loader);
        // This cast only succeeds if writeToParcel stored the settings object at this same
        // position.
        optionGroupSetting = (OptionGroupSetting) in.readValue(loader);
        items = (List<Item>) in.readValue(loader);
        optionGroups = (List<SubGroup>) in.readValue(loader);
    }

    public String getGroupId() {
        return groupId;
    }

    public List<DisplayInfo> getDisplayInfo() {
        return displayInfo;
    }

    public int getDisplayRank() {
        return displayRank;
    }

    public boolean isSelectionMandatory() {
        return selectionMandatory;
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

    public Map<String, String> getExtendedAttributes() {
        return extendedAttributes;
    }

    public OptionGroupSetting getOptionGroupSetting() {
        return optionGroupSetting;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<SubGroup> getOptionGroups() {
        return optionGroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Each writeValue call tags its type, and a null list, map or settings
     * object is written as a null marker that reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(groupId);
        dest.writeValue(displayInfo);
        dest.writeValue(displayRank);
        dest.writeValue(selectionMandatory);
        dest.writeValue(maxItemSelections);
        dest.writeValue(minItemSelections);
        dest.writeValue(maxQuantity);
        dest.writeValue(minQuantity);
        dest.writeValue(extendedAttributes);
        dest.writeValue(optionGroupSetting);
        dest.writeValue(items);
        dest.writeValue(optionGroups);
    }
}
