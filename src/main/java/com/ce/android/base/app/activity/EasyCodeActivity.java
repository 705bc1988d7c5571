package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Joins an office ordering program with its code. */
public class EasyCodeActivity extends AppCompatActivity {
}
