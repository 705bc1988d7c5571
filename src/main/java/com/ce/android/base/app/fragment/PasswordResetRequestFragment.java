package com.ce.android.base.app.fragment;

/** Requests a password reset e-mail. */
public class PasswordResetRequestFragment extends BaseFragment {
}
