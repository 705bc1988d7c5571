package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A discount applied to the order, shown on the review by its description. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDiscount {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
