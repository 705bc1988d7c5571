/*
 * Tests the inbox, loyalty, loyalty card and past-orders screens for Dee, a user added to the
 * backend in setUp. Before each test, signedInAsDee seeds Dee's rows: messages (one expired), a
 * plain and a loyalty offer, points with an upcoming expiry, and three orders out of date order.
 * It then stores her token where the app and SDK read it, saves the session and launches home,
 * waiting for her greeting. Each test opens a screen from home and reads it through rows, which
 * turns a list into its row texts, and tapRow, which clicks a row and returns the intent it
 * started.
 */
package com.ce.android.base.app.activity;

import static com.ce.android.base.app.testing.BackendRule.tapDrawerItem;
import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.qrCode;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.started;
import static com.ce.android.base.app.testing.BackendRule.tap;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.testing.BackendRule;
import com.dravivia.backend.BackendState;
import com.dravivia.sdk.configs.SDKContext;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The inbox, loyalty, loyalty card and past orders screens of a member of their own, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    /**
     * One token links Dee's backend session, the app's saved preference and the SDK, so all three
     * must carry the same value.
     */
    private static final String TOKEN = "token-dee";

    @Rule
    public final BackendRule backend = new BackendRule();

    private AppCompatActivity home;

    /** Dee, with her messages, offers, points and orders, signed in on the app's home. */
    @Before
    public void signedInAsDee() {
        // Dee's user and session rows go into the backend state the app will query.
        BackendState state = backend.backend().state();
        state.list("users").addObject().put("userId", "user-dee").put("email", "dee@example.com")
                .put("firstName", "Dee").put("lastName", "Park").put("verified", true).putObject("extendedAttributes");
        state.list("sessions").addObject().put("accessToken", TOKEN).put("userId", "user-dee");
        message(state, "msg-dee-1", "MESSAGE", "Your first visit", "2026-12-10T09:00:00", "2099-01-01T00:00:00");
        message(state, "msg-dee-2", "SURVEY", "Tell us more", "2026-11-02T09:00:00", "2099-01-01T00:00:00");
        // This message ended in 2025, so the screens must leave it out.
        message(state, "msg-dee-3", "MESSAGE", "Last summer", "2025-06-01T09:00:00", "2025-09-01T00:00:00");
        offer(state, "offer-dee-1", "Free muffin", "2026-12-12T09:00:00", false);
        // The loyalty offer is kept out of the inbox but listed on the loyalty screen.
        offer(state, "offer-dee-2", "300 points: free coffee", "2026-12-01T09:00:00", true);
        // The expiry is set 5 days from today, so it stays upcoming on any run date; 120 of her
        // 2,340 points expire.
        state.list("pointAccounts").addObject().put("userId", "user-dee").put("confirmedPoints", 2340).putArray("expirations")
                .addObject().put("points", 120).put("expiryDate", LocalDate.now().plusDays(5).toString());
        // Orders are added out of date order so past orders must sort them.
        order(state, "store-2", "2026-10-03T12:00:00", "COMPLETED", 18.75);
        order(state, "store-1", "2026-12-01T18:30:00", "OPEN", 9.5);
        order(state, "store-3", "2026-11-15T08:15:00", "COMPLETED", 4.25);

        // As her sign-in left it: her session kept, to be restored when the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPreference", Context.MODE_PRIVATE).edit()
                .putString("access_token", TOKEN).commit();
        SDKContext.getContextInstance().setAccessToken(TOKEN);
        backend.saveSession();
        home = launch();
        waitUntil(() -> text(home, R.id.tv_user_name).contains("Dee"));
    }

    /**
     * Adds a NEW message for Dee. Its id gets a "d-" distributed twin and its descriptions are
     * built from the title, so "Your first visit" gets the long text "All about Your first visit".
     */
    private static void message(BackendState state, String id, String type, String title, String date, String endDate) {
        state.list("messages").addObject().put("messageId", id).put("distributedMessageId", "d-" + id).put("userId", "user-dee")
                .put("messageType", type).put("status", "NEW").put("title", title).put("shortDescription", "About " + title)
                .put("longDescription", "All about " + title).put("distributedDate", date).put("distributedEndDate", endDate);
    }

    /**
     * Adds a NEW, eligible offer for Dee that can be redeemed until 2099; the flag decides whether
     * it is a loyalty offer.
     */
    private static void offer(BackendState state, String id, String title, String date, boolean loyalty) {
        state.list("offers").addObject().put("offerId", id).put("distributedOfferId", "d-" + id).put("userId", "user-dee")
                .put("status", "NEW").put("title", title).put("shortDescription", "About " + title).put("distributedDate", date)
                .put("redemptionEndDate", "2099-01-01T00:00:00").put("loyaltyOffer", loyalty).put("eligible", true);
    }

    /**
     * Adds a pickup order with an id from the backend's counter. Its total goes under
     * orderTotal.displayTotal, so 9.5 is listed as "$9.50".
     */
    private static void order(BackendState state, String store, String time, String status, double total) {
        ObjectNode order = state.list("orders").addObject().put("orderId", "order-" + state.nextId()).put("userId", "user-dee")
                .put("locationId", store).put("orderType", "PICKUP").put("requestedFulfillTime", time).put("status", status);
        order.putObject("orderTotal").put("displayTotal", total);
    }

    /** The screen the home drawer's item opens. */
    private AppCompatActivity fromTheDrawer(String label) {
        // Opens the drawer item on home, then starts the screen it launched and returns it.
        tapDrawerItem(home, label);
        return start(started(home));
    }

    /** The list's rows once it has them: each row's texts, one line each. */
    private static List<String> rows(ListView list) {
        // The adapter is set only once the data has loaded, so the loop waits for it.
        waitUntil(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter for its position. A row with an offer title
            // yields that title; otherwise the row itself is a text view and its whole text, which
            // may span lines, is taken.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.home_offers_item_title);
            rows.add(title == null ? ((TextView) row).getText().toString() : title.getText().toString());
        }
        return rows;
    }

    private static Intent tapRow(AppCompatActivity screen, int position) {
        // Clicks the row at that position in the screen's content list and returns the intent the
        // click started.
        ListView list = screen.findViewById(R.id.content_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return started(screen);
    }

    @Test
    public void theInboxListsHerMessagesAndOffersAndOpensThem() {
        // The inbox sorts by date, newest first: the offer of 12 December, then the messages of 10
        // December and 2 November. The title counts the three rows.
        tap(home, "Inbox");
        AppCompatActivity inbox = start(started(home));

        // Newest first; the expired message and the loyalty offer left out.
        assertEquals(List.of("Free muffin", "Your first visit", "Tell us more"), rows(inbox.findViewById(R.id.content_list)));
        assertEquals("Inbox (3)", text(inbox, R.id.action_bar_title));

        // Row 1 is "Your first visit"; its id goes to the detail screen, whose text loads after it
        // opens.
        Intent message = tapRow(inbox, 1);
        assertEquals("msg-dee-1", message.getStringExtra("MessageID"));
        AppCompatActivity detail = start(message);
        waitUntil(() -> text(detail, R.id.message_detail_text).equals("All about Your first visit"));
        assertEquals("Your first visit", text(detail, R.id.message_detail_title));

        // Row 0 is the offer, which opens the offer detail screen with its own id extra.
        Intent offer = tapRow(inbox, 0);
        assertEquals(OfferDetailActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("offer-dee-1", offer.getStringExtra("OfferID"));
    }

    @Test
    public void aCarouselCardOpensItsMessage() {
        // The carousel card opens the inbox host, which then starts the message detail on its own,
        // so a second intent is read from the inbox.
        tap(home, "Your first visit");
        AppCompatActivity inbox = start(started(home));

        Intent message = started(inbox);
        assertEquals(MessageDetailActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("msg-dee-1", message.getStringExtra("MessageID"));
    }

    @Test
    public void theExpiringPointsBarOpensHerPointsAndLoyaltyOffers() {
        // Home shows the bar once the app config is known when it opens: when the app is opened again.
        home = launch();
        waitUntil(() -> home.findViewById(R.id.loyalty_snack_bar_message) != null);
        ((View) home.findViewById(R.id.loyalty_snack_bar_message).getParent()).performClick();
        AppCompatActivity loyalty = start(started(home));

        // Only the loyalty offer is listed, with her points and the expiring points shown as
        // MM/dd/yyyy for the date 5 days ahead.
        assertEquals(List.of("300 points: free coffee"), rows(loyalty.findViewById(R.id.content_list)));
        waitUntil(() -> text(loyalty, R.id.loyalty_points_text).equals("2,340 points"));
        waitUntil(() -> loyalty.findViewById(R.id.loyalty_expiring_points_text).isShown());
        assertEquals("120 points expire on " + LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")),
                text(loyalty, R.id.loyalty_expiring_points_text));
        // Tapping the one row opens the loyalty offer.
        assertEquals("offer-dee-2", tapRow(loyalty, 0).getStringExtra("OfferID"));

        // The Loyalty tab on home reaches the same points.
        tap(home, "Loyalty");
        AppCompatActivity tab = start(started(home));
        waitUntil(() -> text(tab, R.id.loyalty_points_text).equals("2,340 points"));
    }

    @Test
    public void theLoyaltyCardShowsHerIdAsACodeAndHerPoints() throws Exception {
        AppCompatActivity card = fromTheDrawer("Loyalty card");

        // The card shows Dee's user id, both as text and encoded in the code image, which qrCode
        // reads back.
        waitUntil(() -> text(card, R.id.loyalty_card_id).equals("user-dee"));
        assertEquals("user-dee", qrCode(card.findViewById(R.id.loyalty_card_code)));
        waitUntil(() -> text(card, R.id.loyalty_points_text).equals("2,340 points"));
    }

    @Test
    public void pastOrdersListsHerOrdersNewestFirst() {
        AppCompatActivity orders = fromTheDrawer("Past orders");

        // Each row gives the store's name, then the date, total and status. Rows run from 1
        // December to 3 October whatever order the orders were added in.
        assertEquals(List.of("Dravivia Downtown\nDec 1, 2026 · $9.50 · OPEN",
                "Dravivia West Loop\nNov 15, 2026 · $4.25 · COMPLETED",
                "Dravivia River North\nOct 3, 2026 · $18.75 · COMPLETED"), rows(orders.findViewById(R.id.content_list)));
    }
}
