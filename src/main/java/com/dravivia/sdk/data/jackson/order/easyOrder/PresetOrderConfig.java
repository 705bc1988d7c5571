/*
 * A preset order setup that Jackson reads from JSON and that Android can pass between components
 * as a Parcelable. writeToParcel writes the six fields, and the private Parcel constructor reads
 * them back in exactly the same order. Both methods must stay in step: a field added to only one
 * of them, or moved in one, shifts every later value and breaks the casts on read.
 */
package com.dravivia.sdk.data.jackson.order.easyOrder;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.order.DeliveryInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PresetOrderConfig implements Parcelable {
    private String presetOrderConfigId;
    private String orderType;
    private DeliveryInfo deliveryInfo;
    private String dateSelectionMode;
    private String timeSelectionMode;
    private String requestedFulfillTime;

    /**
     * Android finds this static field by the name CREATOR and uses it to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<PresetOrderConfig> CREATOR = new Creator<PresetOrderConfig>() {
        @Override
        public PresetOrderConfig createFromParcel(Parcel in) {
            return new PresetOrderConfig(in);
        }

        @Override
        public PresetOrderConfig[] newArray(int size) {
            return new PresetOrderConfig[size];
        }
    };

    /**
     * No-argument constructor that Jackson needs to create an instance before filling its fields.
     */
    public PresetOrderConfig() {
    }

    private PresetOrderConfig(Parcel in) {
        // The class's own loader is given to readValue so it can resolve DeliveryInfo's class when
        // unparcelling.
        ClassLoader loader = PresetOrderConfig.class.getClassLoader();
        presetOrderConfigId = (String) in.readValue(loader);
        orderType = (String) in.readValue(loader);
        deliveryInfo = (DeliveryInfo) in.readValue(loader);
        dateSelectionMode = (String) in.readValue(loader);
        timeSelectionMode = (String) in.readValue(loader);
        requestedFulfillTime = (String) in.readValue(loader);
    }

    public String getPresetOrderConfigId() {
        return presetOrderConfigId;
    }

    public String getOrderType() {
        return orderType;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public String getDateSelectionMode() {
        return dateSelectionMode;
    }

    public String getTimeSelectionMode() {
        return timeSelectionMode;
    }

    public String getRequestedFulfillTime() {
        return requestedFulfillTime;
    }

    @Override
    public int describeContents() {
        // Zero: the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null field comes back as null; it accepts
        // deliveryInfo only if that object is of a type Parcel supports, such as Parcelable or
        // Serializable, and otherwise throws at runtime.
        dest.writeValue(presetOrderConfigId);
        dest.writeValue(orderType);
        dest.writeValue(deliveryInfo);
        dest.writeValue(dateSelectionMode);
        dest.writeValue(timeSelectionMode);
        dest.writeValue(requestedFulfillTime);
    }
}
