package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** One message of the inbox. */
public class MessageDetailActivity extends AppCompatActivity {
}
