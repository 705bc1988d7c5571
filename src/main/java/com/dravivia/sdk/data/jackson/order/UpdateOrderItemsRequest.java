/*
 * Request body holding the items to send; with field visibility ANY, Jackson writes the private
 * list as orderItems although no getter exists.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class UpdateOrderItemsRequest {
    private List<UpdateOrderItem> orderItems;

    public void setOrderItems(List<UpdateOrderItem> orderItems) {
        this.orderItems = orderItems;
    }
}
