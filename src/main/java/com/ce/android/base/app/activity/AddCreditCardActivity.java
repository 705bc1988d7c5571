package com.ce.android.base.app.activity;

import android.os.Bundle;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.PaymentWebFragment;

/**
 * The card page of the gateways without a screen of their own: hosts PaymentWebFragment with the
 * payment screen's extras as its arguments. The fragment ends this activity with its result.
 */
public class AddCreditCardActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, PaymentWebFragment.newInstance(
                    getIntent().getStringExtra("extra_payment_method"), getIntent().getStringExtra("extra_payment_vantiv_type"),
                    getIntent().getStringExtra("extra_location_id"), getIntent().getStringExtra("postal_code"),
                    getIntent().getStringExtra("extra_payment_key"), getIntent().getStringExtra("extra_payment_url"), false)).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        page().requireView().findViewById(R.id.action_bar_back_image_button).setOnClickListener(v -> onBackPressed());
    }

    /** Leaves the page as the fragment does: cancelled, by the user. */
    @Override
    public void onBackPressed() {
        page().onBackPressed();
    }

    private PaymentWebFragment page() {
        return (PaymentWebFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
