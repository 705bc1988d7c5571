/*
 * Carries the message and offer lists from one JSON response and lets them pass between Android
 * components as a Parcelable.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppContentResponse implements Parcelable {
    private AppMessagesResponse messageList;
    private AppOffersResponse offerList;

    public static final Creator<AppContentResponse> CREATOR = new Creator<AppContentResponse>() {
        @Override
        public AppContentResponse createFromParcel(Parcel in) {
            return new AppContentResponse(in);
        }

        @Override
        public AppContentResponse[] newArray(int size) {
            return new AppContentResponse[size];
        }
    };

    /**
     * Public no-argument constructor for Jackson, which fills the setter-less fields through the
     * private fields.
     */
    public AppContentResponse() {
    }

    private AppContentResponse(Parcel in) {
        // readValue needs this class loader to rebuild the nested objects. The reads must follow
        // the order of writeToParcel, messages then offers, or each value lands in the wrong field
        // and the cast fails.
        ClassLoader loader = AppContentResponse.class.getClassLoader();
        messageList = (AppMessagesResponse) in.readValue(loader);
        offerList = (AppOffersResponse) in.readValue(loader);
    }

    public AppMessagesResponse getMessageList() {
        return messageList;
    }

    public AppOffersResponse getOfferList() {
        return offerList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores each nested object through its Serializable form and accepts null,
        // which readValue returns as null.
        dest.writeValue(messageList);
        dest.writeValue(offerList);
    }
}
