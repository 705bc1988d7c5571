package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;

import java.math.BigDecimal;

/** Sends a gift card to someone: the amount, who sends it to whom, and a message; then the payment. */
public class SendGiftCardFormActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gift_card_form);
        findViewById(R.id.send_gift_card_form_continue).setOnClickListener(v -> {
            String amount = text(R.id.send_gift_card_form_amount);
            // The payment screen takes the amount in thousandths: "25" is 25000.
            startActivity(new Intent(this, SendGiftCardPayment.class)
                    .putExtra(SendGiftCardPayment.amountExtra, amount.isEmpty() ? 0 : new BigDecimal(amount).movePointRight(3).intValue())
                    .putExtra("sender", text(R.id.send_gift_card_form_sender))
                    .putExtra("receiver", text(R.id.send_gift_card_form_receiver))
                    .putExtra(SendGiftCardPayment.emailExtra, text(R.id.send_gift_card_form_email))
                    .putExtra("message", text(R.id.send_gift_card_form_message)));
        });
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
