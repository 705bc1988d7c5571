/*
 * Jackson-read group of an order sub-item, by id and name; unknown JSON fields are skipped, and it
 * is Serializable like OrderSubItem, which holds it.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderItemGroup implements Serializable {
    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
