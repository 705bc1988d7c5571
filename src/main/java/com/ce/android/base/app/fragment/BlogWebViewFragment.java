package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** The brand's blog. */
public class BlogWebViewFragment extends Fragment {
}
