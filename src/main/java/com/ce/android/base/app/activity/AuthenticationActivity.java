/*
 * Builds on the sign-in flow. It picks the first screen from the intent extra and hands the
 * fragments a listener that either ends the activity with a result or swaps the shown fragment
 * through show().
 */
package com.ce.android.base.app.activity;

import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.fragment.PasswordResetRequestFragment;
import com.ce.android.base.app.fragment.SignInFragment;
import com.ce.android.base.app.fragment.SignUpFragment;
import com.ce.android.base.app.util.SocialSignInData;

/**
 * Sign-in, or sign-up when AUTHENTICATION_KEY is SIGN_UP, opened for a result by the home screen:
 * a successful sign-in or sign-up returns RESULT_OK, the screens' links switch between sign-in,
 * sign-up and the password reset request, and a link home closes it.
 */
public class AuthenticationActivity extends SignInActivity {

    @Override
    protected void showFirstScreen() {
        // The constant comes first, so a missing extra (null) falls through to the sign-in screen.
        if ("SIGN_UP".equals(getIntent().getStringExtra(MainActivity.AUTHENTICATION_KEY))) {
            show(new SignUpFragment(), "SignUpFragment");
        } else {
            super.showFirstScreen();
        }
    }

    @Override
    protected BaseFragment.BaseFragmentStatusListener getStatusListener() {
        return new BaseFragment.BaseFragmentStatusListener() {
            @Override
            public void isProcessSuccessful(BaseFragment.ProcessType code, boolean successful, boolean isNewUser, String notificationData, String appEnv) {
                // A failed process leaves the activity open with no result set. The new-user,
                // notification and environment arguments are not used here.
                if (successful) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void requestLoadFragment(BaseFragment.LinkType type) {
                switch (type) {
                    case LOAD_HOME:
                        // Finishing without setResult gives the caller RESULT_CANCELED.
                        finish();
                        break;
                    case SIGN_IN:
                        show(new SignInFragment(), SignInFragment.SIGN_IN_FRG_TAG);
                        break;
                    case SIGN_UP:
                        show(new SignUpFragment(), "SignUpFragment");
                        break;
                    // Both forgot-password links open the same reset request screen.
                    case SIGN_IN_SCR_LINK_FORGOT_PWD:
                    case SIGN_UP_SCR_LINK_FORGOT_PWD:
                        show(new PasswordResetRequestFragment(), "RequestPasswordResetFragment");
                        break;
                    // Any other link type is ignored, and the current screen stays.
                    default:
                        break;
                }
            }

            // A social sign-up request does nothing, so no social sign-up screen opens from here.
            @Override
            public void requestSocialSignUpFragment(SocialSignInData data) {
            }
        };
    }
}
