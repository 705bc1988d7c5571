/*
 * Opens the home screen and finishes at once, so it never shows a screen of its own and Back from
 * home does not return here.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The launcher: opens the home screen. */
public class StarterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
