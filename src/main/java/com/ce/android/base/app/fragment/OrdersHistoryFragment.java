package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** The member's past orders. */
public class OrdersHistoryFragment extends Fragment {
}
