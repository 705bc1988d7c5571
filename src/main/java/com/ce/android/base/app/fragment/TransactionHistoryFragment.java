package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** The member's transaction history. */
public class TransactionHistoryFragment extends Fragment {
}
