package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The brand's private event page. */
public class CustomWebViewActivity extends AppCompatActivity {
}
