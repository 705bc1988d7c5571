package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Chooses the backend environment the app talks to. */
public class AppEnvActivity extends AppCompatActivity {
}
