package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** The brand's video chapters. */
public class VideoChaptersFragment extends Fragment {
}
