package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAlertDialog;

/** The member's punch card. */
public class LoyaltyPunchFragment extends Fragment {

    private FragmentManager infoPopupFragmentManager;

    /**
     * Shows how the punch card works, in the given manager. The popup waits until this screen has
     * started, so it may be asked for before the screen is added.
     */
    public void showLoyaltyInfoPopup(FragmentManager fragmentManager) {
        infoPopupFragmentManager = fragmentManager;
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            showPendingInfoPopup();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showPendingInfoPopup();
    }

    private void showPendingInfoPopup() {
        if (infoPopupFragmentManager != null) {
            CustomAlertDialog.newInstance(CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.loyalty_punch_info_message)).show(infoPopupFragmentManager, CustomAlertDialog.TAG);
            infoPopupFragmentManager = null;
        }
    }
}
