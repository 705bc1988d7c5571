/*
 * A tap on the button trims the email and rejects an empty one. Otherwise it posts the email to
 * the reset request under a progress dialog. Success writes two shared-preference entries and
 * shows a confirmation alert whose listener calls returnToSignInOrSignUp. Failure shows the error
 * description from the DraviviaException in the result.
 */
package com.ce.android.base.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.Validator;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

import java.util.Collections;

/**
 * Requests a password reset e-mail. Once it is sent, the sign-in screen gets the email filled in
 * and the host is asked for the screen the arguments name to return to (sign-in by default).
 */
public class PasswordResetRequestFragment extends BaseFragment {

    private EditText emailEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_password_reset_request, container, false);
        emailEditText = rootView.findViewById(R.id.reset_password_email);
        rootView.findViewById(R.id.reset_password_button).setOnClickListener(view -> {
            String email = emailEditText.getText().toString().trim();
            // Nothing is sent for blank input; the error appears on the field itself and the user
            // stays on the screen.
            if (Validator.isEmpty(email)) {
                emailEditText.setError(getString(R.string.sign_up_email_label_error));
            } else {
                requestReset(email);
            }
        });
        return rootView;
    }

    private void requestReset(String email) {
        showCustomProgressDialog(getString(R.string.progress_title_reset_password));
        // The request body is a one-entry map whose only key is "email".
        DraviviaAplication.getApplicationNetworkService().requestPasswordReset(Collections.singletonMap("email", email))
                .enqueue(new EitherCallback<>(result -> {
                    // The dialog is closed before the isAdded check, so it is dismissed even when
                    // the fragment is no longer attached.
                    closeCustomProgressDialog();
                    if (!isAdded()) {
                        return;
                    }
                    if (result instanceof Either.Left) {
                        // The flag and the address go into the private "myPreference" file; apply
                        // writes them in the background without blocking the callback.
                        requireContext().getSharedPreferences("myPreference", Context.MODE_PRIVATE).edit()
                                .putBoolean("is_coming_from_request_pwd", true).putString("reset_email", email).apply();
                        // The alert's listener ignores its event and type, so whatever the alert
                        // reports back leads on to the next screen.
                        CommonUtils.displayAlertDialog(getParentFragmentManager(), (event, type) -> returnToSignInOrSignUp(),
                                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.reset_password_sent_text, email));
                    } else {
                        CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                ((Either.Right<?, DraviviaException>) result).getValue().getErrorDescription());
                    }
                }));
    }

    private void returnToSignInOrSignUp() {
        if (baseFragmentStatusListener != null) {
            // Only the exact value "req_pwd_reset_frg_return_frg_sign_up" under that key leads to
            // sign-up. Missing arguments, a missing key or any other value give sign-in, and with
            // no status listener nothing is loaded.
            boolean toSignUp = getArguments() != null && "req_pwd_reset_frg_return_frg_sign_up"
                    .equals(getArguments().getString("req_pwd_reset_frg_key_return_frg"));
            baseFragmentStatusListener.requestLoadFragment(toSignUp ? LinkType.SIGN_UP : LinkType.SIGN_IN);
        }
    }
}
