package com.ce.android.base.app.fragment;

/** The points loyalty screen. */
public class LoyaltyFragment extends BaseFragment {
}
