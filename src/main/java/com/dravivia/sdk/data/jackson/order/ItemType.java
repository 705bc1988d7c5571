/*
 * Kinds of order line sent when adding items; ITEM is the only one.
 */
package com.dravivia.sdk.data.jackson.order;

public enum ItemType {
    ITEM
}
