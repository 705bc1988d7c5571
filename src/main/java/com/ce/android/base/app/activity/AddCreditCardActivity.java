package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;

/** The card form of the gateways without a hosted card page (payment gateways, not rebuilt): closes at once as cancelled, so nothing is paid through it. */
public class AddCreditCardActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("cancel_by_back_press_key", true));
        finish();
    }
}
