package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** One offer, to redeem it. */
public class OfferDetailActivity extends AppCompatActivity {
}
