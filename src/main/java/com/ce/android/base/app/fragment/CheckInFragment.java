package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** Checks in at a store. */
public class CheckInFragment extends Fragment {
}
