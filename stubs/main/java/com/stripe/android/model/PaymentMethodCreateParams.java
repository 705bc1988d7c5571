// Stand-in for Stripe's PaymentMethodCreateParams (the Stripe Android SDK is not served by the
// registry): an opaque card the Stripe card form would make.
package com.stripe.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PaymentMethodCreateParams implements Parcelable {

    public static final Creator<PaymentMethodCreateParams> CREATOR = new Creator<PaymentMethodCreateParams>() {
        @Override
        public PaymentMethodCreateParams createFromParcel(Parcel in) {
            return new PaymentMethodCreateParams();
        }

        @Override
        public PaymentMethodCreateParams[] newArray(int size) {
            return new PaymentMethodCreateParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
