package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** About the brand. */
public class AboutUsActivity extends AppCompatActivity {
}
