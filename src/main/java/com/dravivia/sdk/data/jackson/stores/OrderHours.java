/*
 * One weekday's ordering hours: the day name as the backend sends it and its time slots.
 * Serializable so Store can parcel it.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderHours implements Serializable {
    private String dayOfWeek;
    private List<TimeSlot> timeSlots;

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }
}
