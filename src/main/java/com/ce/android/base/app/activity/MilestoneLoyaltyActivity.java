package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The member's milestone loyalty program. */
public class MilestoneLoyaltyActivity extends AppCompatActivity {
}
