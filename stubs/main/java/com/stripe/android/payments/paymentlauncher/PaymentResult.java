// Stand-in for Stripe's PaymentResult (the Stripe Android SDK is not served by the registry).
package com.stripe.android.payments.paymentlauncher;

public abstract class PaymentResult {

    private PaymentResult() {
    }

    public static final class Completed extends PaymentResult {
    }

    public static final class Canceled extends PaymentResult {
    }

    public static final class Failed extends PaymentResult {
        private final Throwable throwable;

        public Failed(Throwable throwable) {
            this.throwable = throwable;
        }

        public Throwable getThrowable() {
            return throwable;
        }
    }
}
