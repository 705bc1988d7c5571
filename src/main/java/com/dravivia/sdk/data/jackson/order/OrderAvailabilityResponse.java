/*
 * Reports whether delivery and pickup are possible for an order, and when. Each mode has the same
 * fields: availability, an ASAP flag, time slots keyed by date, the first available time, off days
 * and a delayed message. Delivery also has a distance flag. Every value is read-only, and unknown
 * JSON keys are ignored.
 */
package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderAvailabilityResponse {
    private boolean deliveryAvailable;
    private boolean withinDeliveryDistance;
    private boolean deliveryAsapAvailable;
    /** Slots by date (yyyy-MM-dd); off days are dates in the same form. */
    private Map<String, TimeSlot[]> deliveryTimeSlots;
    /**
     * The first available times stay raw strings; nothing here parses them.
     */
    private String firstAvailableDeliveryTime;
    private List<String> deliveryOffDays;
    private String deliveryDelayedMessage;
    private boolean pickupAvailable;
    private boolean pickupAsapAvailable;
    /**
     * Same shape as deliveryTimeSlots: date keys, each mapped to an array of TimeSlot.
     */
    private Map<String, TimeSlot[]> pickupTimeSlots;
    private String firstAvailablePickupTime;
    private List<String> pickupOffDays;
    private String pickupDelayedMessage;

    public boolean isDeliveryAvailable() {
        return deliveryAvailable;
    }

    public boolean isWithinDeliveryDistance() {
        return withinDeliveryDistance;
    }

    public boolean isDeliveryAsapAvailable() {
        return deliveryAsapAvailable;
    }

    /**
     * A date missing from the map gives null from get, not an empty array.
     */
    public Map<String, TimeSlot[]> getDeliveryTimeSlots() {
        return deliveryTimeSlots;
    }

    public String getFirstAvailableDeliveryTime() {
        return firstAvailableDeliveryTime;
    }

    public List<String> getDeliveryOffDays() {
        return deliveryOffDays;
    }

    public String getDeliveryDelayedMessage() {
        return deliveryDelayedMessage;
    }

    public boolean isPickupAvailable() {
        return pickupAvailable;
    }

    public boolean isPickupAsapAvailable() {
        return pickupAsapAvailable;
    }

    public Map<String, TimeSlot[]> getPickupTimeSlots() {
        return pickupTimeSlots;
    }

    public String getFirstAvailablePickupTime() {
        return firstAvailablePickupTime;
    }

    public List<String> getPickupOffDays() {
        return pickupOffDays;
    }

    public String getPickupDelayedMessage() {
        return pickupDelayedMessage;
    }
}
