package com.ce.android.base.app.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** The member's loyalty card, shown over the current screen. */
public class LoyaltyCardBottomSheetFragment extends BottomSheetDialogFragment {
}
