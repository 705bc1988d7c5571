package com.ce.android.base.app.fragment;

/** Creates a new account. */
public class SignUpFragment extends BaseFragment {
}
