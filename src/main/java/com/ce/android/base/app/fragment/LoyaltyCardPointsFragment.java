package com.ce.android.base.app.fragment;

/** The member's loyalty card with the points balance. */
public class LoyaltyCardPointsFragment extends BaseFragment {
}
