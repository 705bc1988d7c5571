/*
 * The two states an order can be in: open or completed.
 */
package com.dravivia.sdk.data.jackson.order;

public enum OrderStatus {
    OPEN,
    COMPLETED
}
