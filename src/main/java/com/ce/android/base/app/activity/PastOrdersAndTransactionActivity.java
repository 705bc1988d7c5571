package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The member's past orders and transactions. */
public class PastOrdersAndTransactionActivity extends AppCompatActivity {
}
