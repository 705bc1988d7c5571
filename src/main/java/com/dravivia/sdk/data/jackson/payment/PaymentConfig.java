package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentConfig implements Parcelable {
    private OrderType orderType;
    private List<PaymentMode> paymentModes;
    private boolean guestCheckoutSupported;

    public static final Creator<PaymentConfig> CREATOR = new Creator<PaymentConfig>() {
        @Override
        public PaymentConfig createFromParcel(Parcel in) {
            return new PaymentConfig(in);
        }

        @Override
        public PaymentConfig[] newArray(int size) {
            return new PaymentConfig[size];
        }
    };

    public PaymentConfig() {
    }

    @SuppressWarnings("unchecked")
    private PaymentConfig(Parcel in) {
        ClassLoader loader = PaymentConfig.class.getClassLoader();
        orderType = (OrderType) in.readValue(loader);
        paymentModes = (List<PaymentMode>) in.readValue(loader);
        guestCheckoutSupported = (Boolean) in.readValue(loader);
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public List<PaymentMode> getPaymentModes() {
        return paymentModes;
    }

    public boolean isGuestCheckoutSupported() {
        return guestCheckoutSupported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(orderType);
        dest.writeValue(paymentModes);
        dest.writeValue(guestCheckoutSupported);
    }

    /** Named as the app's order types, so a config is matched by name. */
    public enum OrderType {
        ORDER_TYPE_PICK_UP,
        ORDER_TYPE_DELIVERY
    }
}
