/*
 * Covers sign-up, its validation, password reset and the environment chooser, each starting from
 * the signed-out home screen. openFromHome follows the launcher to home, waits for its sign-in
 * prompt, taps one of its buttons and starts the screen that button asked for with a result.
 * signUpFromHome then fills the form, hands the result back to home and resumes it. The tests
 * check what the screens show and also the backend's stored users and tokens.
 */
package com.ce.android.base.app.activity;

import static com.ce.android.base.app.testing.BackendRule.alertMessage;
import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.tap;
import static com.ce.android.base.app.testing.BackendRule.tapAlertButton;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.PasswordResetRequestFragment;
import com.ce.android.base.app.fragment.SignUpFragment;
import com.ce.android.base.app.testing.BackendRule;
import com.dravivia.sdk.configs.SDKContext;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Kept so home can be paused while a child screen is open and resumed after that screen's
     * result arrives.
     */
    private ActivityController<MainActivity> homeController;
    private MainActivity home;
    /**
     * The request intent home started for a result; it is used again when the result is delivered
     * back to home.
     */
    private Intent opened;

    /** Home as a signed-out visitor finds it from the launcher, and the screen its sign-in prompt's button opens. */
    private AppCompatActivity openFromHome(String button) {
        // The launcher activity only forwards, and its next started intent is what builds home.
        Intent started = shadowOf(Robolectric.buildActivity(StarterActivity.class).setup().get()).getNextStartedActivity();
        homeController = Robolectric.buildActivity(MainActivity.class, started).setup();
        home = homeController.get();
        // Waits both for the prompt's alert on home and for the app configs to finish loading in
        // the background.
        waitUntil(() -> alertMessage(home) != null && DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs() != null);
        tapAlertButton(home, button);
        opened = shadowOf(home).getNextStartedActivityForResult().intent;
        // Home is paused as it would be under the new screen, so the resume after the result is a
        // real paused-to-resumed step.
        homeController.pause();
        return start(opened);
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Last name and password are fixed and only the first name and email vary, so a test can make
     * either of those invalid. The click submits whatever the form then holds.
     */
    private static void fillSignUp(Activity signUp, String firstName, String email) {
        type(signUp, R.id.sign_up_first_name, firstName);
        type(signUp, R.id.sign_up_last_name, "Quinn");
        type(signUp, R.id.sign_up_email, email);
        type(signUp, R.id.sign_up_password, "Marigold-7");
        signUp.findViewById(R.id.sign_up_button).performClick();
    }

    /** Signs up from home's prompt; home hears the result and greets the new member. */
    private void signUpFromHome(String firstName, String email) {
        AppCompatActivity signUp = openFromHome("Sign up");
        fillSignUp(signUp, firstName, email);
        waitUntil(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // Sign-up returns no data, so null is delivered. Home is then resumed, and the test waits
        // for its greeting to include the first name.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, null);
        homeController.resume();
        waitUntil(() -> text(home, R.id.tv_user_name).contains(firstName));
    }

    @Test
    public void signsUpANewMemberWhomHomeGreetsByName() {
        signUpFromHome("Zoe", "zoe@example.com");

        // The backend stored the user with the submitted last name. The app's session token maps
        // to that user and is also saved in the shared preferences under access_token.
        ObjectNode member = backend.backend().state().find("users", "email", "zoe@example.com");
        assertEquals("Quinn", member.path("lastName").asText());
        String token = DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession().getAccessToken();
        assertEquals(member.path("userId").asText(), backend.backend().state().userForToken(token));
        assertEquals(token, home.getSharedPreferences("myPreference", Context.MODE_PRIVATE).getString("access_token", null));
    }

    /** The sign-in screen's link opens sign-up, which refuses what it can't send and what the backend refuses. */
    @Test
    public void signUpRefusesEmptyFieldsAMalformedEmailAndAUsedOne() {
        AppCompatActivity signIn = openFromHome("Sign in");
        tap(signIn, "New here? Sign up");
        waitUntil(() -> signIn.getSupportFragmentManager().findFragmentByTag("SignUpFragment") instanceof SignUpFragment);

        // An empty first name and an email without a domain suffix are refused by the form itself,
        // as errors on the fields.
        fillSignUp(signIn, "", "zoe@example");
        assertEquals("Please enter your first name", ((EditText) signIn.findViewById(R.id.sign_up_first_name)).getError().toString());
        assertEquals("Please enter a valid email", ((EditText) signIn.findViewById(R.id.sign_up_email)).getError().toString());

        // A well-formed email that a seeded user already holds passes the form. The refusal then
        // comes back from the backend as an alert, the screen stays open and no session exists.
        fillSignUp(signIn, "Zoe", "Ann@example.com");
        waitUntil(() -> alertMessage(signIn) != null);
        assertEquals("An account already uses this email.", alertMessage(signIn));
        assertFalse(signIn.isFinishing());
        assertNull(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession());
    }

    /** Forgot password: an unknown email shows the backend's error; a known one is sent, and sign-in gets it. */
    @Test
    public void forgotPasswordSendsAResetToAKnownEmail() {
        AppCompatActivity signIn = openFromHome("Sign in");
        tap(signIn, "Forgot password?");
        waitUntil(() -> signIn.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PasswordResetRequestFragment);

        // No user has this email, so the backend's error appears as an alert, which is dismissed
        // with OK.
        type(signIn, R.id.reset_password_email, "nobody@example.com");
        signIn.findViewById(R.id.reset_password_button).performClick();
        waitUntil(() -> alertMessage(signIn) != null);
        assertEquals("No account uses this email.", alertMessage(signIn));
        tapAlertButton(signIn, "OK");

        type(signIn, R.id.reset_password_email, "ben@example.com");
        signIn.findViewById(R.id.reset_password_button).performClick();
        waitUntil(() -> "We sent a link to reset your password to ben@example.com.".equals(alertMessage(signIn)));
        // The backend counts the resets sent per user, so one request for this email makes the
        // count 1.
        assertEquals(1, backend.backend().state().find("users", "email", "ben@example.com").path("passwordResetsSent").asInt());
        tapAlertButton(signIn, "OK");
        // After OK the sign-in form returns, with its email field filled from the reset request.
        waitUntil(() -> signIn.findViewById(R.id.email) != null);
        assertEquals("ben@example.com", text(signIn, R.id.email));
    }

    /** A vendor user chooses Other with this machine's backend address; started again, the app uses it. */
    @Test
    public void aVendorUserChoosesTheEnvironmentTheAppStartsWith() {
        signUpFromHome("Vic", "vic@brightloop.example");
        // As the drawer's settings item opens them.
        AppCompatActivity settings = start(new Intent(home, FragmentHostActivity.class)
                .putExtra("bottom_tab_navigation_fragment", "SettingsFragment"));
        // The config item starts the chooser as a plain activity, taken from the settings screen's
        // started intents.
        settings.findViewById(R.id.config).performClick();
        AppCompatActivity chooser = start(shadowOf(settings).getNextStartedActivity());
        assertTrue(chooser instanceof AppEnvActivity);

        tap(chooser, "Other");
        // Saving Other with an empty URL is refused with a field error.
        type(chooser, R.id.app_env_base_url, "");
        tap(chooser, "Save");
        assertEquals("Please enter the base URL", ((EditText) chooser.findViewById(R.id.app_env_base_url)).getError().toString());

        // The host is written as localhost instead of 127.0.0.1. It still reaches the same
        // machine, and the restarted SDK must report this exact string.
        String address = backend.backend().baseUrl().replace("127.0.0.1", "localhost");
        type(chooser, R.id.app_env_base_url, address);
        tap(chooser, "Save");
        assertEquals("Saved. The environment applies when the app starts again.", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());

        // Calling the application's onCreate again stands for a restart. The SDK then takes its
        // base URL from the saved choice, and the session saved at sign-up still greets the user
        // when the app launches.
        DraviviaAplication.getDraviviaAplicationInstance().onCreate();
        assertEquals(address, SDKContext.getContextInstance().getBaseUrl());
        AppCompatActivity restarted = launch();
        waitUntil(() -> text(restarted, R.id.tv_user_name).contains("Vic"));
    }
}
