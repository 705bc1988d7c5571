package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;

/** Square's card entry (a payment gateway, not served by the registry): closes at once as cancelled, so no card is added through it. */
public class PaymentSquareEmptyActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("cancel_by_back_press_key", true));
        finish();
    }
}
