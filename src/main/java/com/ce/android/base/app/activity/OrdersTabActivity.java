package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Ordering at a store, with a tab for pickup and one for delivery. */
public class OrdersTabActivity extends AppCompatActivity {

    /** The tab the screen opens on: 0 for pickup, 1 for delivery. */
    public static int SELECTED_TAB_ID = 0;
}
