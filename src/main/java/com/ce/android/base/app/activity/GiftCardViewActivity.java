/*
 * Reads the card from the intent's "gift_card_response" parcel and fills two text views from it.
 */
package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;

/** Shows the member's gift card: its number and balance, or that none could be loaded. */
public class GiftCardViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_view);
        GiftCardResponse giftCard = getIntent().getParcelableExtra("gift_card_response");
        TextView number = findViewById(R.id.gift_card_view_number);
        TextView balance = findViewById(R.id.gift_card_view_balance);
        // Without the extra, only the number view changes, to the not-loaded message, and the
        // balance view keeps its layout text.
        if (giftCard == null) {
            number.setText(R.string.gift_card_view_not_loaded);
        } else {
            number.setText(giftCard.getCardIdentifier());
            // The balance is passed as the format argument of the balance string resource.
            balance.setText(getString(R.string.gift_card_view_balance, giftCard.getCardAccountBalance()));
        }
    }
}
