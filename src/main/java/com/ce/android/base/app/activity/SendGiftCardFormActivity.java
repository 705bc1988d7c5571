package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.dravivia.sdk.data.jackson.appconfig.GiftCardConfig;

import java.math.BigDecimal;

/**
 * Sends a gift card to someone: the amount, who sends it to whom, and a message; then the payment.
 * The amount must lie within the gift card config's limits, as on the purchase screen, and the
 * names and the email must be filled in; each field that is not shows its error.
 */
public class SendGiftCardFormActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_gift_card_form);
        findViewById(R.id.send_gift_card_form_continue).setOnClickListener(v -> {
            GiftCardConfig giftCard = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs().getGiftCard();
            BigDecimal amount = GiftCardPurchaseFragment.amountWithinLimits(text(R.id.send_gift_card_form_amount),
                    giftCard.getMinAmount(), giftCard.getMaxAmount());
            boolean filledIn = required(R.id.send_gift_card_form_sender) & required(R.id.send_gift_card_form_receiver)
                    & required(R.id.send_gift_card_form_email);
            if (amount == null) {
                ((EditText) findViewById(R.id.send_gift_card_form_amount)).setError(
                        getString(R.string.gift_card_dialog_validation_error_gen, giftCard.getMinAmount(), giftCard.getMaxAmount()));
            }
            if (amount == null || !filledIn) {
                return;
            }
            // The payment screen takes the amount in thousandths: "25" is 25000.
            startActivity(new Intent(this, SendGiftCardPayment.class)
                    .putExtra(SendGiftCardPayment.amountExtra, amount.movePointRight(3).intValue())
                    .putExtra("sender", text(R.id.send_gift_card_form_sender))
                    .putExtra("receiver", text(R.id.send_gift_card_form_receiver))
                    .putExtra(SendGiftCardPayment.emailExtra, text(R.id.send_gift_card_form_email))
                    .putExtra("message", text(R.id.send_gift_card_form_message)));
        });
    }

    /** Whether the field is filled in; if not, it says so. */
    private boolean required(int id) {
        if (!text(id).isEmpty()) {
            return true;
        }
        ((EditText) findViewById(id)).setError(getString(R.string.send_gift_card_required));
        return false;
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
