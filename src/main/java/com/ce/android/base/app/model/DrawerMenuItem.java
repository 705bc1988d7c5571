package com.ce.android.base.app.model;

/** An entry of the brand's navigation drawer. */
public class DrawerMenuItem {

    /** A header row only groups the items below it; it opens nothing. */
    public enum DrawerMenuItemType {
        TYPE_HEADER,
        TYPE_ITEM
    }

    private final DrawerMenuItemType itemType;

    public DrawerMenuItem(DrawerMenuItemType itemType) {
        this.itemType = itemType;
    }

    public DrawerMenuItemType getItemType() {
        return itemType;
    }
}
