package com.ce.android.base.app.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** Invites a friend to the brand, shown over the current screen. */
public class ReferAFriendBottomSheet extends BottomSheetDialogFragment {
}
