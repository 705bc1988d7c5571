package com.ce.android.base.app.model;

import com.dravivia.sdk.data.jackson.order.TimeSlot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the scheduling sheet offers: today's date (yyyy-MM-dd) with its slots, ASAP first when it
 * is available, or none when today is not offered; the later dates that can be chosen; and the
 * date and slot to show selected (-1: none).
 */
public class ScheduleTimeSlotData implements Serializable {
    private final String selectedDate;
    private final List<TimeSlot> timeSlots;
    private final ArrayList<String> validDateKeys;
    private boolean isAsapAvailable;
    private String delayMessage;
    private int defaultSelectedPosition = -1;
    private String defaultSelectedDate;

    public ScheduleTimeSlotData(String selectedDate, List<TimeSlot> timeSlots, ArrayList<String> validDateKeys, boolean isAsapAvailable) {
        this.selectedDate = selectedDate;
        this.timeSlots = timeSlots;
        this.validDateKeys = validDateKeys;
        this.isAsapAvailable = isAsapAvailable;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public ArrayList<String> getValidDateKeys() {
        return validDateKeys;
    }

    public boolean isAsapAvailable() {
        return isAsapAvailable;
    }

    public void setAsapAvailable(boolean asapAvailable) {
        isAsapAvailable = asapAvailable;
    }

    public String getDelayMessage() {
        return delayMessage;
    }

    public void setDelayMessage(String delayMessage) {
        this.delayMessage = delayMessage;
    }

    public int getDefaultSelectedPosition() {
        return defaultSelectedPosition;
    }

    public void setDefaultSelectedPosition(int defaultSelectedPosition) {
        this.defaultSelectedPosition = defaultSelectedPosition;
    }

    public String getDefaultSelectedDate() {
        return defaultSelectedDate;
    }

    public void setDefaultSelectedDate(String defaultSelectedDate) {
        this.defaultSelectedDate = defaultSelectedDate;
    }
}
