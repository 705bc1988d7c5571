package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.activity.FragmentHostActivity;

/** The app's settings. Each time it shows, it offers its host the environment config button. */
public class SettingsFragment extends Fragment {

    private FragmentHostActivity.ConfigSettingEnableListener configSettingEnableListener;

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
}
