/*
 * Shows the verification notice as a bottom sheet. setData must run before the sheet's view is
 * created, because onCreateView reads the stored phone number and e-mail to build the message. The
 * values live only in fields, not in the fragment's arguments. The close button just dismisses the
 * sheet.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Tells an unverified user where the verification code went: the e-mail address, or the phone
 * number when one is given.
 */
public class AccountVerificationBottomSheetFragment extends BottomSheetDialogFragment {

    public interface OnAccountVerificationActionListener {
        void onVerifySuccess();

        void showProgress();

        void hideProgress();
    }

    private String email;
    private String phoneNumber;
    private OnAccountVerificationActionListener onAccountVerificationActionListener;

    public void setData(String email, String phoneNumber, OnAccountVerificationActionListener onAccountVerificationActionListener) {
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.onAccountVerificationActionListener = onAccountVerificationActionListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The phone number is used whenever it is non-null, even if empty; the e-mail is used only
        // when the phone number is null.
        View view = inflater.inflate(R.layout.bottom_sheet_account_verification, container, false);
        ((TextView) view.findViewById(R.id.account_verification_message)).setText(
                getString(R.string.account_verification_code_sent, phoneNumber != null ? phoneNumber : email));
        view.findViewById(R.id.account_verification_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
