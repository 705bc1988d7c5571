/*
 * Shows a two-button alert and forwards which button was tapped to a listener set on the fragment.
 */
package com.ce.android.base.app.util;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

/** Asks the user to confirm signing out and reports the answer. */
public class SignOutConfirmDialog extends DialogFragment {

    public interface SignOutConfirmationListener {
        void onSignOutButtonClick();

        void onDismissButtonClick();
    }

    /**
     * Held only in this instance's field, so a dialog that the fragment manager recreates has no
     * listener until one is set again.
     */
    private SignOutConfirmationListener signOutConfirmationListener;

    public void setSignOutConfirmationListener(SignOutConfirmationListener signOutConfirmationListener) {
        this.signOutConfirmationListener = signOutConfirmationListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.sign_out_confirm_dialog_message)
                .setPositiveButton(R.string.sign_out_confirm_dialog_sign_out, (dialog, which) -> {
                    // Without a listener the button only closes the dialog, since AlertDialog
                    // buttons dismiss it after their click handler runs.
                    if (signOutConfirmationListener != null) {
                        signOutConfirmationListener.onSignOutButtonClick();
                    }
                })
                .setNegativeButton(R.string.sign_out_confirm_dialog_dismiss, (dialog, which) -> {
                    // Cancelling by the back key or by touching outside calls neither listener
                    // method.
                    if (signOutConfirmationListener != null) {
                        signOutConfirmationListener.onDismissButtonClick();
                    }
                })
                .create();
    }
}
