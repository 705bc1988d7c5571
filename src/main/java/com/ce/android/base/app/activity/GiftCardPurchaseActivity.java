package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Buys a gift card. */
public class GiftCardPurchaseActivity extends AppCompatActivity {
}
