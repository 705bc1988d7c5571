package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Sends a gift card to someone. */
public class SendGiftCardFormActivity extends AppCompatActivity {
}
