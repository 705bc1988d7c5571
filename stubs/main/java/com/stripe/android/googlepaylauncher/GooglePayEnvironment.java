// Stand-in for Stripe's GooglePayEnvironment (the Stripe Android SDK is not served by the registry).
package com.stripe.android.googlepaylauncher;

public enum GooglePayEnvironment {
    Production,
    Test
}
