package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** The member's loyalty badges. */
public class LoyaltyBadgesFragment extends Fragment {
}
