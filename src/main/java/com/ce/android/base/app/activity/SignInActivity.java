package com.ce.android.base.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.fragment.SignInFragment;

/** Hosts the sign-in screen; in the DEFAULT login flow the screen opens home itself when done. */
public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        if (savedInstanceState == null) {
            showFirstScreen();
        }
    }

    protected void showFirstScreen() {
        show(new SignInFragment(), SignInFragment.SIGN_IN_FRG_TAG);
    }

    /** Shows the screen in place of the one shown, reporting to this activity's status listener. */
    protected void show(BaseFragment fragment, String tag) {
        fragment.setBaseFragmentStatusListener(getStatusListener());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
    }

    /** None here: the screen goes home itself. */
    protected BaseFragment.BaseFragmentStatusListener getStatusListener() {
        return null;
    }
}
