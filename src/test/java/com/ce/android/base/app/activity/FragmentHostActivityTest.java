/*
 * Tests that FragmentHostActivity picks its fragment from the intent it is started with. One test
 * names the screen in the "bottom_tab_navigation_fragment" extra. The other sends
 * push-notification extras and checks two outcomes. Signed out, no fragment is added and the
 * application is flagged to load the messages after sign-in. Signed in, the messages boolean
 * chooses between the Messages and Home fragments. Each test builds an explicit intent and hands
 * it to BackendRule's start, which returns the running activity.
 */
package com.ce.android.base.app.activity;

import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.HomeFragment;
import com.ce.android.base.app.fragment.LoyaltyFragment;
import com.ce.android.base.app.fragment.MessagesFragment;
import com.ce.android.base.app.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentHostActivityTest {

    /**
     * JUnit requires rule fields to be public; the rule supplies the backend each test runs
     * against.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Names the fragment by its class's simple name, such as "MessagesFragment", in the extra the
     * host reads to choose what to show.
     */
    private static AppCompatActivity host(String screen) {
        return start(new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class)
                .putExtra("bottom_tab_navigation_fragment", screen));
    }

    @Test
    public void showsTheScreenItsExtraNames() {
        // The inbox is found by its "Messages" tag and the loyalty screen by the content_frame
        // container it fills, so both ways of adding a fragment are checked.
        AppCompatActivity inbox = host("MessagesFragment");
        assertTrue(inbox.getSupportFragmentManager().findFragmentByTag("Messages") instanceof MessagesFragment);
        // The title gets the count once the inbox has loaded.
        assertTrue(text(inbox, R.id.action_bar_title).startsWith("Inbox"));

        AppCompatActivity loyalty = host("LoyaltyFragment");
        assertTrue(loyalty.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LoyaltyFragment);
        // Unlike the inbox, the loyalty title has nothing appended, so it must match exactly.
        assertEquals("Loyalty", text(loyalty, R.id.action_bar_title));
    }

    /** A notification opens the host with what it is about; signed out, the messages wait for sign-in. */
    @Test
    public void routesNotificationsToTheMessagesOrHome() {
        // No session has been saved yet, so the host adds no fragment and only records that the
        // messages should load after sign-in.
        AppCompatActivity signedOut = start(notification(true));
        assertTrue(DraviviaAplication.getDraviviaAplicationInstance().isLoadMessageFragmentAfterSignIn());
        assertEquals(0, signedOut.getSupportFragmentManager().getFragments().size());

        // Saving the session and launching lets the app restore it; the wait holds until the
        // application has it, since routing depends on being signed in.
        backend.saveSession();
        launch();
        waitUntil(() -> DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null);
        assertTrue(start(notification(true)).getSupportFragmentManager().findFragmentByTag("Messages") instanceof MessagesFragment);
        // With the messages flag false the same notification lands on Home instead.
        assertTrue(start(notification(false)).getSupportFragmentManager().findFragmentByTag("Home") instanceof HomeFragment);
    }

    /**
     * Builds the intent a push notification opens with: the push flag, the messages-or-home choice
     * and a message id.
     */
    private static Intent notification(boolean toMessages) {
        return new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class)
                .putExtra("is_push_notification_data", true)
                .putExtra("is_notification_load_on_message_fragment", toMessages)
                .putExtra("MessageID", "msg-1");
    }
}
