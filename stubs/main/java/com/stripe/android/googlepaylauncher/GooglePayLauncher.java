// Stand-in for Stripe's GooglePayLauncher (the Stripe Android SDK is not served by the registry).
// A payment-gateway stand-in: Google Pay is never ready, and a presented payment is cancelled.
package com.stripe.android.googlepaylauncher;

import androidx.activity.ComponentActivity;

public class GooglePayLauncher {

    public interface ReadyCallback {
        void onReady(boolean isReady);
    }

    public interface ResultCallback {
        void onResult(Result result);
    }

    public static final class Config {
        public Config(GooglePayEnvironment environment, String merchantCountryCode, String merchantName) {
        }
    }

    public abstract static class Result {
        private Result() {
        }

        public static final class Completed extends Result {
        }

        public static final class Canceled extends Result {
        }

        public static final class Failed extends Result {
            private final Throwable error;

            public Failed(Throwable error) {
                this.error = error;
            }

            public Throwable getError() {
                return error;
            }
        }
    }

    private final ResultCallback resultCallback;

    public GooglePayLauncher(ComponentActivity activity, Config config, ReadyCallback readyCallback, ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        // The ready callback runs at once inside the constructor, while Stripe's launcher reports
        // readiness later, after an asynchronous check.
        readyCallback.onReady(false);
    }

    public void presentForPaymentIntent(String clientSecret) {
        resultCallback.onResult(new Result.Canceled());
    }
}
