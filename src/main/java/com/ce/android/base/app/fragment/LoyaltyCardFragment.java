package com.ce.android.base.app.fragment;

/** The member's loyalty card. */
public class LoyaltyCardFragment extends BaseFragment {
}
