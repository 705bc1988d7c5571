// Stand-in for Stripe's ConfirmPaymentIntentParams (the Stripe Android SDK is not served by the
// registry): what a payment launcher confirms.
package com.stripe.android.model;

public final class ConfirmPaymentIntentParams {

    private ConfirmPaymentIntentParams() {
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(PaymentMethodCreateParams params, String clientSecret) {
        return new ConfirmPaymentIntentParams();
    }
}
