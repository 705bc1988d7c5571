package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** Shows the code to check in with at a store. */
public class CheckInCodeFragment extends Fragment {
}
