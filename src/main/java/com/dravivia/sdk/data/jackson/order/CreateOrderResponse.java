package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateOrderResponse {
    private String orderId;
    /** The merchant that takes the payments of the order's store. */
    private String merchantId;

    public String getOrderId() {
        return orderId;
    }

    public String getMerchantId() {
        return merchantId;
    }
}
