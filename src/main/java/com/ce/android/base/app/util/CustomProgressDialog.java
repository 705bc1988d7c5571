package com.ce.android.base.app.util;

import android.app.Activity;
import android.app.ProgressDialog;

/** The one progress dialog shown over a screen while a request runs. */
public class CustomProgressDialog {

    private static CustomProgressDialog instance;
    private ProgressDialog progressDialog;

    public static CustomProgressDialog getInstance() {
        if (instance == null) {
            instance = new CustomProgressDialog();
        }
        return instance;
    }

    /** Replaces a dialog already shown; a null title shows the spinner alone. */
    public void showProgress(Activity activity, String title) {
        hideProgress();
        if (activity != null && !activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity, null, title, true, false);
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
