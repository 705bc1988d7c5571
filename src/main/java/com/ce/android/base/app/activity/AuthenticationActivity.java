package com.ce.android.base.app.activity;

import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.util.SocialSignInData;

/**
 * Sign-in opened for a result by the home screen: a successful sign-in returns RESULT_OK, and a
 * link home closes it.
 */
public class AuthenticationActivity extends SignInActivity {

    @Override
    protected BaseFragment.BaseFragmentStatusListener getStatusListener() {
        return new BaseFragment.BaseFragmentStatusListener() {
            @Override
            public void isProcessSuccessful(BaseFragment.ProcessType code, boolean successful, boolean isNewUser, String notificationData, String appEnv) {
                if (code == BaseFragment.ProcessType.SIGN_IN && successful) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void requestLoadFragment(BaseFragment.LinkType type) {
                if (type == BaseFragment.LinkType.LOAD_HOME) {
                    finish();
                }
            }

            @Override
            public void requestSocialSignUpFragment(SocialSignInData data) {
            }
        };
    }
}
