package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ce.android.base.app.R;

/**
 * Before a guest pays: sign in, or go on as a guest where the store allows it. Returns RESULT_OK
 * to go on as a guest; cancelled otherwise (signing in happens on the sign-in screen).
 */
public class OrderAuthenticationActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_authentication);
        View guest = findViewById(R.id.button_order_authentication_guest);
        guest.setVisibility(getIntent().getBooleanExtra("extra_is_guest_payment_enable", false) ? View.VISIBLE : View.GONE);
        guest.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("extra_order_authentication_status", false));
            finish();
        });
        findViewById(R.id.button_order_authentication_sign_in).setOnClickListener(v -> {
            startActivity(new Intent(this, SignInActivity.class));
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
