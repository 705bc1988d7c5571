/*
 * Shows one offer handed on from a list. The title and short description come from the serialized
 * list item, and the status line prefers the separately passed status over the item's own.
 */
package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.MessageArrayAdaptor;

/**
 * One offer: the title, description and status of the offer a list hands on
 * ("offer_selected_content", with its "OfferID" and "offer_status").
 */
public class OfferDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        MessageArrayAdaptor.AppContentArrayItem offer =
                (MessageArrayAdaptor.AppContentArrayItem) getIntent().getSerializableExtra("offer_selected_content");
        String status = getIntent().getStringExtra("offer_status");
        if (offer != null) {
            ((TextView) findViewById(R.id.offer_detail_title)).setText(offer.title);
            ((TextView) findViewById(R.id.offer_detail_description)).setText(offer.shortDescription);
            // A status extra always wins, and the item's itemStatus only fills a missing one. With
            // no item at all, the status line is still set, from the extra alone, which may be
            // null.
            status = status == null ? offer.itemStatus : status;
        }
        ((TextView) findViewById(R.id.offer_detail_status)).setText(getString(R.string.offer_detail_status, status));
    }
}
