/*
 * Drives the sign-in screen against the seeded backend: each test starts on home, taps the alert's
 * Sign in button, then fills the email and password fields and clicks sign in. Outcomes are read
 * from the finishing activity's result code, the app's authentication session, SharedPreferences
 * "myPreference", the alert message and the password field's error.
 */
package com.ce.android.base.app.fragment;

import static com.ce.android.base.app.testing.BackendRule.alertMessage;
import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.tapAlertButton;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.testing.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private AppCompatActivity home;
    private AppCompatActivity signIn;

    /** Home asks a signed-out user to sign in; its Sign in button opens the sign-in screen. */
    @Before
    public void openSignInFromHome() {
        home = launch();
        // Waits for both the alert and the app config before tapping, so the alert's button exists
        // when it is looked up.
        waitUntil(() -> alertMessage(home) != null && DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null);
        tapAlertButton(home, "Sign in");
        // Home started sign-in for a result, so the test builds that intent's activity itself.
        signIn = start(shadowOf(home).getNextStartedActivityForResult().intent);
    }

    private void signIn(String email, String password) {
        ((EditText) signIn.findViewById(R.id.email)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.sign_in_button).performClick();
    }

    @Test
    public void signsInWithEmailAndPassword() {
        signIn("ann@example.com", "Sunflower-42");

        // A good sign-in finishes with RESULT_OK, and the session's access token must then equal
        // the one stored under access_token.
        waitUntil(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        String token = DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession().getAccessToken();
        assertEquals(token, signIn.getSharedPreferences("myPreference", Context.MODE_PRIVATE).getString("access_token", null));
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        // One character off the seeded password, so the server rejects it: the alert shows the
        // server's message and no session is set.
        signIn("ann@example.com", "Sunflower-43");

        waitUntil(() -> alertMessage(signIn) != null);
        assertEquals("The email or password is incorrect.", alertMessage(signIn));
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
    }

    @Test
    public void anEmptyPasswordIsAskedFor() {
        signIn("ann@example.com", "");

        // Checked with no wait: the empty password disables the button and sets the field's error
        // at once.
        assertFalse(signIn.findViewById(R.id.sign_in_button).isEnabled());
        assertEquals("Please enter your password", ((EditText) signIn.findViewById(R.id.password)).getError().toString());
    }
}
