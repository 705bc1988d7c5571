package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The member's tier loyalty program. */
public class TireLoyaltyActivity extends AppCompatActivity {
}
