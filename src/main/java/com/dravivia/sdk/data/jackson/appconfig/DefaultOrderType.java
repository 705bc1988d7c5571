package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultOrderType {
    /** Null when the config leaves it out; annotated as Jackson does not take a Boolean is-getter. */
    @JsonProperty("active")
    private Boolean active;
    private String orderType;

    public Boolean isActive() {
        return active;
    }

    public String getOrderType() {
        return orderType;
    }
}
