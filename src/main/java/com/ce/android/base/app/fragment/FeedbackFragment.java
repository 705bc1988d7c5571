package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** Sends feedback to the brand. */
public class FeedbackFragment extends Fragment {
}
