/*
 * Describes one store from the store-search response, read by Jackson with unknown keys skipped
 * and passed between Android components as a Parcelable. writeToParcel writes every field in
 * declaration order, and the Parcel constructor reads them back in that same order. Adding,
 * removing or moving a field therefore means changing both in step. Nested values go through
 * Parcel.writeValue, which handles the boxed primitives, the lists and map, and the Serializable
 * nested types such as StoreAddress and TimeSlot. Only three fields have setters.
 */
package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Store implements Parcelable {
    private String storeId;
    /** A zone id such as America/Chicago. */
    private String timeZone;
    /**
     * Null when the JSON lacks the key, as for every list, map and object field here; writeValue
     * and readValue carry the null through the Parcel.
     */
    private List<DisplayInfo> displayInfo;
    private StoreAddress address;
    /**
     * Boolean and int fields default to false and 0 when the JSON omits them.
     */
    private boolean externalOrderingEnabled;
    private String externalOrderingText;
    private boolean disableTipping;
    private boolean pickupOrdersAccepted;
    private boolean deliveryOrdersAccepted;
    /**
     * Comes from the backend as is; nothing here computes it from latitude and longitude.
     */
    private boolean withInDeliveryRadius;
    /** Dates (yyyy-MM-dd) on which pickup is closed. */
    private List<String> pickupOffDays;
    /** Slots by date (yyyy-MM-dd) that replace the regular hours of that day. */
    private Map<String, List<TimeSlot>> pickupTemporaryHours;
    /**
     * One OrderHours per entry, each naming its weekday.
     */
    private List<OrderHours> pickupOrderHours;
    private List<OrderHours> deliveryOrderHours;
    private boolean showPickupTimeSlots;
    private boolean showDeliveryTimeSlots;
    private boolean pickupAsapSupported;
    private boolean deliveryAsapSupported;
    private boolean pickupSevenPlusDaysOrdering;
    private boolean deliverySevenPlusDaysOrdering;
    /**
     * Stored as given; nothing in this class checks the day counts, intervals or processing times.
     */
    private int pickupMaxDaysOut;
    private int deliveryMaxDaysOut;
    private int pickupAvailabilityInterval;
    private int deliveryAvailabilityInterval;
    private int pickupProcessingTime;
    private int deliveryProcessingTime;
    /**
     * Pickup and delivery each have their own limits and options, and either may be null.
     */
    private OrderValueLimits pickupOrderValueLimits;
    private OrderValueLimits deliveryOrderValueLimits;
    private List<OrderOptions> pickupOrderOptions;
    private List<OrderOptions> deliveryOrderOptions;
    /**
     * Primitive doubles, so a store without coordinates in the JSON reads as 0.0, 0.0.
     */
    private double latitude;
    private double longitude;

    /**
     * Android finds this field by its name CREATOR to rebuild a Store from a Parcel or to make a
     * typed array of them.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    /**
     * Used by Jackson, which then fills the fields from the JSON.
     */
    public Store() {
    }

    /**
     * readValue returns Object, so the generic casts are unchecked. List and map element types are
     * not verified here, and a wrong one surfaces only where an element is used.
     */
    @SuppressWarnings("unchecked")
    private Store(Parcel in) {
        // This class's loader lets readValue resolve the SDK's own classes, such as StoreAddress,
        // when the values are unpacked.
        ClassLoader loader = Store.class.getClassLoader();
        storeId = (String) in.readValue(loader);
        timeZone = (String) in.readValue(loader);
        displayInfo = (List<DisplayInfo>) in.readValue(loader);
        address = (StoreAddress) in.readValue(loader);
        // writeValue stored the primitive boxed, so this cast unboxes it. A field read out of
        // order fails here with a ClassCastException.
        externalOrderingEnabled = (Boolean) in.readValue(loader);
        externalOrderingText = (String) in.readValue(loader);
        disableTipping = (Boolean) in.readValue(loader);
        pickupOrdersAccepted = (Boolean) in.readValue(loader);
        deliveryOrdersAccepted = (Boolean) in.readValue(loader);
        withInDeliveryRadius = (Boolean) in.readValue(loader);
        pickupOffDays = (List<String>) in.readValue(loader);
        pickupTemporaryHours = (Map<String, List<TimeSlot>>) in.readValue(loader);
        pickupOrderHours = (List<OrderHours>) in.readValue(loader);
        deliveryOrderHours = (List<OrderHours>) in.readValue(loader);
        showPickupTimeSlots = (Boolean) in.readValue(loader);
        showDeliveryTimeSlots = (Boolean) in.readValue(loader);
        pickupAsapSupported = (Boolean) in.readValue(loader);
        deliveryAsapSupported = (Boolean) in.readValue(loader);
        pickupSevenPlusDaysOrdering = (Boolean) in.readValue(loader);
        deliverySevenPlusDaysOrdering = (Boolean) in.readValue(loader);
        // Ints come back as Integer the same way; a pickupMaxDaysOut of 7 is written as Integer 7
        // and unboxed to 7.
        pickupMaxDaysOut = (Integer) in.readValue(loader);
        deliveryMaxDaysOut = (Integer) in.readValue(loader);
        pickupAvailabilityInterval = (Integer) in.readValue(loader);
        deliveryAvailabilityInterval = (Integer) in.readValue(loader);
        pickupProcessingTime = (Integer) in.readValue(loader);
        deliveryProcessingTime = (Integer) in.readValue(loader);
        pickupOrderValueLimits = (OrderValueLimits) in.readValue(loader);
        deliveryOrderValueLimits = (OrderValueLimits) in.readValue(loader);
        pickupOrderOptions = (List<OrderOptions>) in.readValue(loader);
        deliveryOrderOptions = (List<OrderOptions>) in.readValue(loader);
        // The coordinates use writeDouble and readDouble rather than writeValue, so they carry no
        // type tag. They must stay in the same position in both methods.
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * One of the three setters; the other fields are set only by Jackson, the constructor or a
     * Parcel.
     */
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public List<DisplayInfo> getDisplayInfo() {
        return displayInfo;
    }

    public StoreAddress getAddress() {
        return address;
    }

    public boolean isExternalOrderingEnabled() {
        return externalOrderingEnabled;
    }

    public String getExternalOrderingText() {
        return externalOrderingText;
    }

    public boolean isDisableTipping() {
        return disableTipping;
    }

    public boolean isPickupOrdersAccepted() {
        return pickupOrdersAccepted;
    }

    public void setPickupOrdersAccepted(boolean pickupOrdersAccepted) {
        this.pickupOrdersAccepted = pickupOrdersAccepted;
    }

    public boolean isDeliveryOrdersAccepted() {
        return deliveryOrdersAccepted;
    }

    public void setDeliveryOrdersAccepted(boolean deliveryOrdersAccepted) {
        this.deliveryOrdersAccepted = deliveryOrdersAccepted;
    }

    public boolean isWithInDeliveryRadius() {
        return withInDeliveryRadius;
    }

    public List<String> getPickupOffDays() {
        return pickupOffDays;
    }

    public Map<String, List<TimeSlot>> getPickupTemporaryHours() {
        return pickupTemporaryHours;
    }

    public List<OrderHours> getPickupOrderHours() {
        return pickupOrderHours;
    }

    public List<OrderHours> getDeliveryOrderHours() {
        return deliveryOrderHours;
    }

    public boolean isShowPickupTimeSlots() {
        return showPickupTimeSlots;
    }

    public boolean isShowDeliveryTimeSlots() {
        return showDeliveryTimeSlots;
    }

    public boolean isPickupAsapSupported() {
        return pickupAsapSupported;
    }

    public boolean isDeliveryAsapSupported() {
        return deliveryAsapSupported;
    }

    public boolean isPickupSevenPlusDaysOrdering() {
        return pickupSevenPlusDaysOrdering;
    }

    public boolean isDeliverySevenPlusDaysOrdering() {
        return deliverySevenPlusDaysOrdering;
    }

    public int getPickupMaxDaysOut() {
        return pickupMaxDaysOut;
    }

    public int getDeliveryMaxDaysOut() {
        return deliveryMaxDaysOut;
    }

    public int getPickupAvailabilityInterval() {
        return pickupAvailabilityInterval;
    }

    public int getDeliveryAvailabilityInterval() {
        return deliveryAvailabilityInterval;
    }

    public int getPickupProcessingTime() {
        return pickupProcessingTime;
    }

    public int getDeliveryProcessingTime() {
        return deliveryProcessingTime;
    }

    public OrderValueLimits getPickupOrderValueLimits() {
        return pickupOrderValueLimits;
    }

    public OrderValueLimits getDeliveryOrderValueLimits() {
        return deliveryOrderValueLimits;
    }

    public List<OrderOptions> getPickupOrderOptions() {
        return pickupOrderOptions;
    }

    public List<OrderOptions> getDeliveryOrderOptions() {
        return deliveryOrderOptions;
    }

    /**
     * Returns 0 because the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout and must match the Parcel constructor field for
        // field.
        dest.writeValue(storeId);
        dest.writeValue(timeZone);
        dest.writeValue(displayInfo);
        dest.writeValue(address);
        dest.writeValue(externalOrderingEnabled);
        dest.writeValue(externalOrderingText);
        dest.writeValue(disableTipping);
        dest.writeValue(pickupOrdersAccepted);
        dest.writeValue(deliveryOrdersAccepted);
        dest.writeValue(withInDeliveryRadius);
        dest.writeValue(pickupOffDays);
        // A map with list values; writeValue writes each key and value in turn, and each TimeSlot
        // as a Serializable.
        dest.writeValue(pickupTemporaryHours);
        dest.writeValue(pickupOrderHours);
        dest.writeValue(deliveryOrderHours);
        dest.writeValue(showPickupTimeSlots);
        dest.writeValue(showDeliveryTimeSlots);
        dest.writeValue(pickupAsapSupported);
        dest.writeValue(deliveryAsapSupported);
        dest.writeValue(pickupSevenPlusDaysOrdering);
        dest.writeValue(deliverySevenPlusDaysOrdering);
        dest.writeValue(pickupMaxDaysOut);
        dest.writeValue(deliveryMaxDaysOut);
        dest.writeValue(pickupAvailabilityInterval);
        dest.writeValue(deliveryAvailabilityInterval);
        dest.writeValue(pickupProcessingTime);
        dest.writeValue(deliveryProcessingTime);
        dest.writeValue(pickupOrderValueLimits);
        dest.writeValue(deliveryOrderValueLimits);
        dest.writeValue(pickupOrderOptions);
        dest.writeValue(deliveryOrderOptions);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
