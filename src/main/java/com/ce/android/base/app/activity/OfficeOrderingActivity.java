package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Catering orders for an office. */
public class OfficeOrderingActivity extends AppCompatActivity {
}
