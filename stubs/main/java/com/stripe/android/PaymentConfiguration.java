// Stand-in for Stripe's PaymentConfiguration (the Stripe Android SDK is not served by the
// registry): a payment-gateway stand-in that only keeps the publishable key and account.
package com.stripe.android;

import android.content.Context;

public final class PaymentConfiguration {

    private static String publishableKey;
    private static String stripeAccountId;

    private PaymentConfiguration() {
    }

    public static void init(Context context, String publishableKey, String stripeAccountId) {
        PaymentConfiguration.publishableKey = publishableKey;
        PaymentConfiguration.stripeAccountId = stripeAccountId;
    }
}
