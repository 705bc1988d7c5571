package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Pays at the counter by scanning the member's card. */
public class ScanToPayActivity extends AppCompatActivity {
}
