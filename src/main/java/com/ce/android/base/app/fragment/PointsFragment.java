package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** The member's points. */
public class PointsFragment extends Fragment {
}
