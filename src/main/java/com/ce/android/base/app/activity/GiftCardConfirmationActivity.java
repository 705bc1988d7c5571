/*
 * Reuses the order confirmation layout, putting the gift card message in its number text, and its
 * done button closes the screen.
 */
package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ce.android.base.app.R;

/** Tells the user the gift card is in the wallet. */
public class GiftCardConfirmationActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        ((TextView) findViewById(R.id.text_view_order_confirmation_number)).setText(R.string.gift_card_confirmation);
        findViewById(R.id.button_order_confirmation_done).setOnClickListener(v -> {
            // Only Done reports RESULT_OK; leaving with back gives the caller RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
    }
}
