package com.ce.android.base.app.activity;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.util.LocationUtil;

/** Base of the app's main screens: one progress dialog at a time, and the location updates. */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /** Replaces any dialog already shown. */
    protected void showCustomProgressDialog(String title) {
        closeCustomProgressDialog();
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, null, title, true, false);
        }
    }

    protected void closeCustomProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Needs the location permission; with startUpdates the updates begin at once. */
    protected void initializeLocationServices(boolean startUpdates) {
        LocationUtil.getInstance().initializeLocationServices(this, startUpdates, false);
    }
}
