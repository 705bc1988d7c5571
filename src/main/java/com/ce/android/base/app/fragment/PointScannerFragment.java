package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** Scans products for points. */
public class PointScannerFragment extends Fragment {
}
