package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MakePaymentResponse implements Parcelable {
    private OrderStatus orderStatus;
    private String orderNumber;
    private String orderFulfillTime;
    private String trackingUrl;
    private ExternalStatuses externalStatuses;
    private Map<String, Object> attributes;

    public static final Creator<MakePaymentResponse> CREATOR = new Creator<MakePaymentResponse>() {
        @Override
        public MakePaymentResponse createFromParcel(Parcel in) {
            return new MakePaymentResponse(in);
        }

        @Override
        public MakePaymentResponse[] newArray(int size) {
            return new MakePaymentResponse[size];
        }
    };

    public MakePaymentResponse() {
    }

    @SuppressWarnings("unchecked")
    private MakePaymentResponse(Parcel in) {
        ClassLoader loader = MakePaymentResponse.class.getClassLoader();
        orderStatus = (OrderStatus) in.readValue(loader);
        orderNumber = (String) in.readValue(loader);
        orderFulfillTime = (String) in.readValue(loader);
        trackingUrl = (String) in.readValue(loader);
        externalStatuses = (ExternalStatuses) in.readValue(loader);
        attributes = (Map<String, Object>) in.readValue(loader);
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderFulfillTime() {
        return orderFulfillTime;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public ExternalStatuses getExternalStatuses() {
        return externalStatuses;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(orderStatus);
        dest.writeValue(orderNumber);
        dest.writeValue(orderFulfillTime);
        dest.writeValue(trackingUrl);
        dest.writeValue(externalStatuses);
        dest.writeValue(attributes);
    }
}
