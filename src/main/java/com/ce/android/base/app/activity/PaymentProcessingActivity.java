package com.ce.android.base.app.activity;

import android.os.Bundle;

/**
 * Waits for a payment that a gateway confirmed in the app (Stripe, 3-D Secure). The gateway
 * stand-ins never confirm one, so nothing is being processed: the screen closes as cancelled.
 */
public class PaymentProcessingActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
