package com.ce.android.base.app.fragment;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.util.SocialSignInData;

/**
 * Base of the screens that report to their host: the host sets a status listener that hears when
 * a process such as sign-in ends and which screen a link asks for. Also shows one progress
 * dialog at a time.
 */
public abstract class BaseFragment extends Fragment {

    public enum ProcessType {
        SIGN_IN,
        SIGN_UP
    }

    public enum LinkType {
        LOAD_HOME,
        LOAD_LOCATION,
        SIGN_IN,
        SIGN_UP,
        SIGN_IN_SCR_LINK_FORGOT_PWD,
        SIGN_UP_SCR_LINK_FORGOT_PWD
    }

    public interface BaseFragmentStatusListener {
        void isProcessSuccessful(ProcessType code, boolean successful, boolean isNewUser, String notificationData, String appEnv);

        void requestLoadFragment(LinkType type);

        void requestSocialSignUpFragment(SocialSignInData data);
    }

    protected BaseFragmentStatusListener baseFragmentStatusListener;
    private ProgressDialog progressDialog;

    public void setBaseFragmentStatusListener(BaseFragmentStatusListener baseFragmentStatusListener) {
        this.baseFragmentStatusListener = baseFragmentStatusListener;
    }

    /** Replaces any dialog already shown; does nothing while the screen has no activity. */
    protected void showCustomProgressDialog(String title) {
        closeCustomProgressDialog();
        if (getActivity() != null) {
            progressDialog = ProgressDialog.show(getActivity(), null, title, true, false);
        }
    }

    protected void closeCustomProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
