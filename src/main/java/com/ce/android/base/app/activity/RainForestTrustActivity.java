package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The brand's rainforest trust program. */
public class RainForestTrustActivity extends AppCompatActivity {
}
