package com.ce.android.base.app.util;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

/**
 * Tells the user that a newer version of the app is recommended, with the message the caller
 * passes in "compatibility_dialog_message". Update opens the app's store page; later closes.
 */
public class CompatibilityConfirmationDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.version_checker_title_text)
                .setMessage(requireArguments().getString("compatibility_dialog_message"))
                .setPositiveButton(R.string.compatibility_dialog_update, (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + requireActivity().getPackageName()))))
                .setNegativeButton(R.string.compatibility_dialog_later, null)
                .create();
    }
}
