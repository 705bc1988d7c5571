/*
 * A time slot for an order, read by Jackson and Serializable; Jackson maps getValid to the
 * property valid, which defaults to false when absent, and the setters let the app build slots
 * itself.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeSlot implements Serializable {
    private String time;
    private boolean valid;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
