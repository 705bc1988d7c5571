/*
 * Checks the four fields when the sign-up button is tapped. If they pass, it opens a progress
 * dialog, gets a reCAPTCHA token when the brand's config asks for one, and sends the sign-up
 * request. Each branch of withCaptchaToken passes signUp either a token or null, or leaves the
 * captcha manager to deliver one. signUp's response callback closes the progress dialog on success
 * and on failure.
 */
package com.ce.android.base.app.fragment;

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
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates a new account from the member's first and last name, email and password. The backend
 * answers the new member's session, which is kept as after a sign-in; the host then hears that
 * sign-up succeeded.
 */
public class SignUpFragment extends BaseFragment {

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        firstNameEditText = rootView.findViewById(R.id.sign_up_first_name);
        lastNameEditText = rootView.findViewById(R.id.sign_up_last_name);
        emailEditText = rootView.findViewById(R.id.sign_up_email);
        passwordEditText = rootView.findViewById(R.id.sign_up_password);
        rootView.findViewById(R.id.sign_up_button).setOnClickListener(view -> {
            if (isSignUpDataValid()) {
                showCustomProgressDialog(getString(R.string.progress_title_signup));
                // The dialog is opened only once validation passes, so a refused form never leaves
                // a progress dialog open.
                withCaptchaToken(this::signUp);
            }
        });
        return rootView;
    }

    /** Each field that is refused shows its message; the email must be well formed. */
    private boolean isSignUpDataValid() {
        // The checks are kept separate and joined with &=, so every bad field shows its error at
        // once, not only the first.
        boolean valid = isFilled(firstNameEditText, R.string.sign_up_first_name_error);
        valid &= isFilled(lastNameEditText, R.string.sign_up_last_name_error);
        if (!isFilled(emailEditText, R.string.sign_up_email_label_error)) {
            valid = false;
        } else if (!Validator.isValidEmail(text(emailEditText))) {
            emailEditText.setError(getString(R.string.sign_up_invalid_email_error));
            valid = false;
        }
        // isFilled runs before the &&, so the password error is set even when an earlier field
        // already failed.
        return isFilled(passwordEditText, R.string.sign_up_password_label_error) && valid;
    }

    private boolean isFilled(EditText field, int message) {
        // The text is trimmed first, so input that is only spaces counts as empty. A filled field
        // has its earlier error cleared.
        boolean filled = !Validator.isEmpty(text(field));
        field.setError(filled ? null : getString(message));
        return filled;
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** With the brand's reCAPTCHA on for creating an account, the request carries its token. */
    private void withCaptchaToken(CaptchaManager.CaptchaTokenListener request) {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        // A missing config, an inactive one, an empty key, or no create-account flag all send the
        // request with a null token.
        if (recaptcha == null || !recaptcha.getIsActive() || CommonUtils.isStringEmpty(recaptcha.getKeyId())
                || recaptcha.getEnableFor() == null || !recaptcha.getEnableFor().isCreateAccount()) {
            request.onCaptchaToken(null);
            return;
        }
        // If the captcha client does not become ready, the request still goes out, only without a
        // token.
        CaptchaManager.getInstance().initCaptcha(requireActivity().getApplication(), recaptcha.getKeyId(), ready -> {
            if (ready) {
                CaptchaManager.getInstance().getCaptchaToken(request);
            } else {
                request.onCaptchaToken(null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void signUp(String captchaToken) {
        // The names and email are sent trimmed, the same way validation saw them.
        Map<String, String> request = new HashMap<>();
        request.put("firstName", text(firstNameEditText));
        request.put("lastName", text(lastNameEditText));
        request.put("email", text(emailEditText));
        // The password is sent as typed, as a sign-in sends it.
        request.put("password", passwordEditText.getText().toString());
        // The callback runs once the network answers. The session is saved and the host told only
        // on success.
        DraviviaAplication.getApplicationNetworkService().signUp(captchaToken, request).enqueue(new EitherCallback<>(result -> {
            closeCustomProgressDialog();
            if (result instanceof Either.Left) {
                AuthenticationResponse session = ((Either.Left<AuthenticationResponse, DraviviaException>) result).getValue();
                CommonUtils.saveUserCredentials(text(emailEditText), false, session);
                DraviviaAplication.getDraviviaAplicationInstance().processAuthenticationSuccess(session);
                // With no listener set, success is kept without telling the host.
                if (baseFragmentStatusListener != null) {
                    baseFragmentStatusListener.isProcessSuccessful(ProcessType.SIGN_UP, true, false, null, null);
                }
            } else if (isAdded()) {
                // The error alert needs the parent fragment manager, so it is shown only while the
                // fragment is still attached. It shows the backend's error description.
                CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        ((Either.Right<?, DraviviaException>) result).getValue().getErrorDescription());
            }
        }));
    }
}
