package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.OrderManager;

/**
 * Tells the user the order is placed, with the order number the payment gave; the order is
 * counted. Done goes back to home, closing the ordering screens above it; home's resume drops the
 * paid order and asks for a review.
 */
public class OrderConfirmationActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        ((TextView) findViewById(R.id.text_view_order_confirmation_number)).setText(
                getString(R.string.order_confirmation_number, OrderManager.getOrderManagerInstance().getOrderNumber()));
        findViewById(R.id.button_order_confirmation_done).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        });
        if (savedInstanceState == null) {
            CommonUtils.increaseOrdersCount(this);
            MainActivity.IS_ORDER_COMPLETED = true;
        }
    }
}
