package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ce.android.base.app.R;

/** Tells the user the gift card was sent: the amount, to whom, and the new card's number. */
public class SendGiftCardConfirmationActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        ((TextView) findViewById(R.id.text_view_order_confirmation_number)).setText(getString(R.string.send_gift_card_confirmation,
                getIntent().getStringExtra(SendGiftCardPayment.amountExtra), getIntent().getStringExtra(SendGiftCardPayment.emailExtra),
                getIntent().getStringExtra(SendGiftCardPayment.cardNumberExtra)));
        findViewById(R.id.button_order_confirmation_done).setOnClickListener(v -> finish());
    }
}
