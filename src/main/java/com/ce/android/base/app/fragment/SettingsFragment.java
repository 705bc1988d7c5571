/*
 * Builds its view in code as a single frame with a fixed id and puts the saved-payments child
 * fragment in it. The child is added only on a fresh creation. On recreation, the fragment manager
 * restores the child it already holds. The config-button listener is read only in onStart.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.FragmentHostActivity;

/** The app's settings. Each time it shows, it offers its host the environment config button. */
public class SettingsFragment extends Fragment {

    private FragmentHostActivity.ConfigSettingEnableListener configSettingEnableListener;

    /**
     * Set this before the fragment starts, or that start won't enable the button. Passing null
     * turns the call off.
     */
    public void setListener(FragmentHostActivity.ConfigSettingEnableListener configSettingEnableListener) {
        this.configSettingEnableListener = configSettingEnableListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (configSettingEnableListener != null) {
            configSettingEnableListener.enableConfigButton();
        }
    }

    // wallet: the settings show the saved payments

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(inflater.getContext());
        // The child transaction below uses this id to find its container inside this fragment's
        // own view.
        content.setId(R.id.settings_content);
        // A restored state means the child manager brings the payments fragment back by itself, so
        // adding it here again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.settings_content, new SettingsPaymentsFragment()).commit();
        }
        return content;
    }
}
