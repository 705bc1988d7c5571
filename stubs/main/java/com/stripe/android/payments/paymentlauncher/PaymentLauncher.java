// Stand-in for Stripe's PaymentLauncher (the Stripe Android SDK is not served by the registry).
// A payment-gateway stand-in: every confirmation is cancelled, so nothing is paid through it.
package com.stripe.android.payments.paymentlauncher;

import androidx.activity.ComponentActivity;

import com.stripe.android.model.ConfirmPaymentIntentParams;

public interface PaymentLauncher {

    Companion Companion = new Companion();

    void confirm(ConfirmPaymentIntentParams params);

    /** The companion's create, as Kotlin callers reach it. */
    static PaymentLauncher create(ComponentActivity activity, String publishableKey, String stripeAccountId,
                                  PaymentResultCallback callback) {
        return Companion.create(activity, publishableKey, stripeAccountId, callback);
    }

    interface PaymentResultCallback {
        void onPaymentResult(PaymentResult paymentResult);
    }

    final class Companion {
        private Companion() {
        }

        public PaymentLauncher create(ComponentActivity activity, String publishableKey, String stripeAccountId,
                                      PaymentResultCallback callback) {
            return params -> callback.onPaymentResult(new PaymentResult.Canceled());
        }
    }
}
