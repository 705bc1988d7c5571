package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** The impact of the member's loyalty. */
public class LoyaltyYourImpactFragment extends Fragment {
}
