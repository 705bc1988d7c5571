/*
 * End-to-end tests of the app's home screen, MainActivity, run under Robolectric against the
 * backend that BackendRule provides. They cover the startup environment and app configs, and
 * signing out and in as another user. They also cover the greeting, points, inbox carousel and
 * badge, tab and drawer navigation, the gift-card view and purchase flow, the arrival button, the
 * SMS opt-in, carousel paging, the expiring-points bar, version checks, the brand's sign-in rule
 * and the nearest pickup store. Most tests start from signedInHome, which restores the seeded user
 * Ann. Each screen the app starts is read with started and brought up with start. Results are
 * handed back with receiveResult, so flows across several activities run step by step in the test.
 */
package com.ce.android.base.app.activity;

import static com.ce.android.base.app.testing.BackendRule.tapDrawerItem;
import static com.ce.android.base.app.testing.BackendRule.alertMessage;
import static com.ce.android.base.app.testing.BackendRule.started;
import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.placeTheDeviceAt;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.tap;
import static com.ce.android.base.app.testing.BackendRule.tapAlertButton;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.HomeOffersAdapter;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.testing.Ordering;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The application singleton the tests read for the session, the loaded configs and the brand.
     */
    private final DraviviaAplication application = DraviviaAplication.getDraviviaAplicationInstance();

    /** Home as the seeded user Ann finds it once the app has restored her session. */
    private AppCompatActivity signedInHome() {
        // The session must be saved before launch so that startup restores it. The wait is on the
        // greeting because her name only appears once her profile has loaded.
        backend.saveSession();
        AppCompatActivity home = launch();
        waitUntil(() -> text(home, R.id.tv_user_name).contains("Ann"));
        return home;
    }

    @Test
    public void theAppStartsInTheOtherEnvironmentAndShowsHome() {
        // Launched with no saved session, so this checks startup alone.
        AppCompatActivity home = launch();

        assertTrue(home instanceof MainActivity);
        // The SDK must point at the test backend's base URL, or none of the other calls would
        // reach the seeded data.
        assertEquals(backend.backend().baseUrl(), SDKContext.getContextInstance().getBaseUrl());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("Home"));
        // Configs load in the background, so the test waits for them before reading the gift
        // card's maximum amount.
        waitUntil(() -> application.getAppConfigs() != null);
        assertEquals("200", application.getAppConfigs().getGiftCard().getMaxAmount());
    }

    /** Sign out from the drawer, confirmed; gives what home starts. */
    private static Intent signOut(AppCompatActivity home) {
        // Sign out is the drawer's last entry: with N items it sits at position N - 1, and the
        // label check guards that assumption.
        ListView drawer = home.findViewById(R.id.left_drawer);
        int signOut = drawer.getCount() - 1;
        assertEquals("Sign out", drawer.getItemAtPosition(signOut));
        // Clicking needs a row view, so one is built from the adapter for that position.
        drawer.performItemClick(drawer.getAdapter().getView(signOut, null, drawer), signOut, signOut);
        // The confirmation is a dialog fragment tagged "sign_out" that appears after the click,
        // hence the wait before pressing its positive button.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("sign_out") != null);
        DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("sign_out");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Home finishes once signing out completes; the intent it started last is returned for the
        // caller to inspect or start.
        waitUntil(home::isFinishing);
        return started(home);
    }

    @Test
    public void signingOutReturnsToTheLauncher() {
        // The intent home starts on sign-out targets StarterActivity, and the application no
        // longer holds a session.
        assertEquals(StarterActivity.class.getName(), signOut(signedInHome()).getComponent().getClassName());
        assertNull(application.getAuthenticationSession());
    }

    @Test
    public void anotherUserSigningInAfterASignOutIsGreetedAndOrdersFromTheFullMenu() {
        AppCompatActivity annsHome = signedInHome();
        // Ann first orders a Veggie Burger, so the new user's session follows one that has used
        // ordering.
        Ordering.addAndCheckOut(Ordering.menu(Ordering.orderNow(annsHome)), "Veggie Burger", 1);
        // Reading inside out: the launcher is started from the sign-out intent, and the home it
        // starts in turn is started, signed out.
        AppCompatActivity home = start(started(start(signOut(annsHome))));

        // Signed out, the Inbox tab asks to sign in through an alert rather than opening the
        // inbox.
        tap(home, "Inbox");
        waitUntil(() -> alertMessage(home) != null);
        tapAlertButton(home, "Sign in");
        // The sign-in screen home started is run by hand. Its result code and data are passed back
        // to home with the original intent, as the system would on return.
        Intent signingIn = started(home);
        AppCompatActivity signIn = start(signingIn);
        ((EditText) signIn.findViewById(R.id.email)).setText("ben@example.com");
        ((EditText) signIn.findViewById(R.id.password)).setText("Sunflower-42");
        signIn.findViewById(R.id.sign_in_button).performClick();
        waitUntil(signIn::isFinishing);
        shadowOf(home).receiveResult(signingIn, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());

        // Once the name view shows, it must no longer carry Ann's name. Ben's greeting only
        // arrives after home is resumed, so onResume is called directly.
        waitUntil(() -> home.findViewById(R.id.tv_user_name).isShown());
        assertFalse(text(home, R.id.tv_user_name).contains("Ann"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitUntil(() -> text(home, R.id.tv_user_name).equals("Hi Ben, here is what is new for you."));
        // Orders from the menu opened as Ben; the menu list must hold four items.
        assertEquals(4, ((ListView) Ordering.menu(Ordering.orderNow(home)).findViewById(R.id.menu_item_list)).getCount());
    }

    @Test
    public void homeGreetsTheUserByNameAndShowsTheirPoints() {
        AppCompatActivity home = signedInHome();

        assertEquals("Hi Ann, here is what is new for you.", text(home, R.id.tv_user_name));
        // Points arrive later than the greeting, and the count is shown with a thousands
        // separator.
        waitUntil(() -> text(home, R.id.activity_main_offers_layout_text_view_loyalty_points_number).equals("1,250"));
        assertEquals("points", text(home, R.id.activity_main_offers_layout_text_view_loyalty_points_text));
    }

    @Test
    public void theCarouselShowsTheInboxAndTheBadgeCountsItsNewItems() {
        AppCompatActivity home = signedInHome();
        RecyclerView carousel = home.findViewById(R.id.rv_home_offers);

        // Ann's unexpired messages and offers, loyalty offers aside: a message, a survey, two offers.
        assertEquals(4, carousel.getAdapter().getItemCount());
        // The inbox tab's badge counts two new items while the carousel holds four. Tapping the
        // welcome card opens the inbox host.
        waitUntil(() -> "2".equals(badge(home)));
        tap(home, "Welcome, Ann");
        assertEquals("MessagesFragment", started(home).getStringExtra("bottom_tab_navigation_fragment"));
    }

    private static String badge(AppCompatActivity home) {
        // Reads the badge on the fourth laid-out child of the bottom-tab list, index 3, which
        // these tests treat as the Inbox tab.
        RecyclerView tabs = home.findViewById(R.id.rv_bottom_tab_menu);
        return ((android.widget.TextView) tabs.getChildAt(3).findViewById(R.id.bottom_tab_item_badge)).getText().toString();
    }

    @Test
    public void theBottomTabsAndTheDrawerOpenTheirScreens() {
        AppCompatActivity home = signedInHome();

        // The tab opens the inbox host with the fragment extra. The drawer's Locations entry opens
        // the stores tab and marks that it came from the drawer.
        tap(home, "Inbox");
        assertEquals("MessagesFragment", started(home).getStringExtra("bottom_tab_navigation_fragment"));
        tapDrawerItem(home, "Locations");
        Intent locations = started(home);
        assertEquals("StoresTabFragment", locations.getStringExtra("bottom_tab_navigation_fragment"));
        assertTrue(locations.getBooleanExtra("coming_from_menu_drawer", false));
    }

    @Test
    public void theGiftCardButtonShowsTheUsersCard() {
        AppCompatActivity home = signedInHome();

        // With a gift card on file the button opens the card view and passes the card's details,
        // read here by its identifier.
        tap(home, "Gift card");

        Intent giftCard = started(home);
        assertEquals(GiftCardViewActivity.class.getName(), giftCard.getComponent().getClassName());
        assertEquals("6006000000000001", ((GiftCardResponse) giftCard.getExtras().get("gift_card_response")).getCardIdentifier());
    }

    @Test
    public void withoutAGiftCardTheGiftCardButtonBuysOneAndShowsIt() throws Exception {
        // Ann's gift card is deleted from the backend before home launches, so home finds no card
        // and offers to buy one.
        backend.service().deletePaymentInstrument("pi-gift-0001").execute();
        AppCompatActivity home = signedInHome();

        tap(home, "Gift card");
        Intent purchase = started(home);
        assertEquals(GiftCardPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        GiftCardPurchaseActivity screen = (GiftCardPurchaseActivity) BackendRule.start(purchase);
        // Chooses a $25 card and submits it, which opens the payment screen.
        tap(screen, "$25");
        screen.findViewById(R.id.button_gift_card_purchase).performClick();
        OrderPaymentActivity payment = (OrderPaymentActivity) BackendRule.start(started(screen));
        // The payment screen opens the card wallet; the saved card pays.
        Intent walletIntent = started(payment);
        CreditCardPaymentActivity wallet = (CreditCardPaymentActivity) BackendRule.start(walletIntent);
        waitUntil(() -> ((RecyclerView) wallet.findViewById(R.id.recycler_view_card_payment)).getChildCount() > 0);
        tap(wallet, "Visa ****4242");
        wallet.findViewById(R.id.btn_done).performClick();
        shadowOf(payment).receiveResult(walletIntent, shadowOf(wallet).getResultCode(), shadowOf(wallet).getResultIntent());
        waitUntil(payment::isFinishing);
        // The payment screen's own intent serves as the request, handing its result back to the
        // purchase screen, which then opens the bought card.
        shadowOf(screen).receiveResult(payment.getIntent(), shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());

        Intent bought = started(screen);
        assertEquals(GiftCardViewActivity.class.getName(), bought.getComponent().getClassName());
        AppCompatActivity card = BackendRule.start(bought);
        // The balance matches the $25 chosen. The card number shown is used to find the new
        // instrument in the backend, where it must be the default.
        assertEquals("Balance: 25.00", text(card, R.id.gift_card_view_balance));
        ObjectNode inWallet = backend.backend().state().find("paymentInstruments", "cardIdentifier", text(card, R.id.gift_card_view_number));
        assertTrue("the first gift card is the default", inWallet.path("isDefault").asBoolean());
        // After opening the card, the purchase screen finishes with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void imHereTellsTheStoreTheUserHasArrived() {
        AppCompatActivity home = signedInHome();
        // The arrival button only shows once home has the data for it, so the test waits before
        // clicking.
        waitUntil(() -> home.findViewById(R.id.imHereButtonRootLayout).isShown());

        home.findViewById(R.id.imHereButton).performClick();

        waitUntil(() -> alertMessage(home) != null && alertMessage(home).startsWith("Thanks!"));
        // The reply names the order and the store the user is picking up from.
        assertEquals("Thanks! The store knows you are here for order-1001 at Dravivia Downtown.", alertMessage(home));
    }

    @Test
    public void theSmsOptInIsSavedToTheUsersProfile() {
        AppCompatActivity home = signedInHome();
        // Home asks for SMS consent in an alert shortly after it opens. Allowing it saves
        // TRANSACTIONAL_SMS as "TRUE" on Ann's backend profile and shows a toast.
        waitUntil(() -> alertMessage(home) != null);

        tapAlertButton(home, "Allow");

        waitUntil(() -> "Your text message settings were saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("TRUE", backend.backend().state().find("users", "userId", "user-ann")
                .path("extendedAttributes").path("TRANSACTIONAL_SMS").asText());
    }

    @Test
    public void theCarouselLoadsTheNextPageWhenDraggedToItsEnd() {
        // Adds 100 copies of the first seeded message, each with its own id and date, so the inbox
        // needs more than one page.
        ArrayNode messages = backend.backend().state().list("messages");
        for (int i = 0; i < 100; i++) {
            messages.add(((ObjectNode) messages.get(0)).deepCopy().put("messageId", "many-" + i).put("distributedDate", "2026-01-01T00:00:00"));
        }
        AppCompatActivity home = signedInHome();
        RecyclerView carousel = home.findViewById(R.id.rv_home_offers);
        // Scrolls so the second-to-last card of the first page is the last visible one; with 10
        // cards that is position 8. The wait holds until layout reports it.
        int firstPage = carousel.getAdapter().getItemCount();
        carousel.scrollToPosition(firstPage - 2);
        waitUntil(() -> ((LinearLayoutManager) carousel.getLayoutManager()).findLastVisibleItemPosition() == firstPage - 2);

        // A leftward drag of half the carousel's width pulls it past its end, which is what asks
        // for the next page.
        drag(carousel, -carousel.getWidth() / 2f);

        // The second page holds two more of Ann's messages (and one that has expired).
        waitUntil(() -> carousel.getAdapter().getItemCount() == firstPage + 2);
    }

    /**
     * Synthesises a horizontal drag across the view's centre. It sends DOWN, then ten MOVE events
     * 10 ms apart, each a tenth of dx further, then UP at 110 ms. For a 400-pixel width and dx of
     * -200, x runs from 200 through 180, 160 and so on down to 0.
     */
    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void theBarWarnsOfExpiringPointsAndOpensTheLoyaltyScreen() {
        // Ann is signed in first; home is then launched again, and it is this second home that
        // shows the bar.
        signedInHome();
        AppCompatActivity home = launch();
        waitUntil(() -> home.findViewById(R.id.loyalty_snack_bar_message) != null);
        // Home reloads its content on each resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // After resuming, the test waits for every backend call to end so the bar shows the
        // reloaded points before it is read.
        backend.waitForTheCallsToEnd();

        // 150 and 50 points expire in 10 days.
        assertTrue(text(home, R.id.loyalty_snack_bar_message).startsWith("200 points expire on "));
        ((View) home.findViewById(R.id.loyalty_snack_bar_message).getParent()).performClick();
        Intent loyalty = started(home);
        assertEquals("LoyaltyFragment", loyalty.getStringExtra("bottom_tab_navigation_fragment"));
        assertTrue(loyalty.getBooleanExtra("is_from_expiring_notification", false));
        // Ann's one loyalty offer, once.
        assertEquals(List.of("500 points: free lunch"), ((List<HomeOffersAdapter.HomeOffersItem>) loyalty
                .getSerializableExtra("loyalty_offer_data_list")).stream().map(offer -> offer.itemTitle).collect(Collectors.toList()));
    }

    @Test
    public void anOlderVersionIsAdvisedToUpgrade() {
        // With the seeded version data, home shows an advisory dialog fragment whose arguments
        // carry the upgrade message.
        AppCompatActivity home = launch();

        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("compatibility_dialog_tag") != null);
        assertEquals("A new version of the app is available. Would you like to update?",
                ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("compatibility_dialog_tag"))
                        .requireArguments().getString("compatibility_dialog_message"));
    }

    @Test
    public void aVersionNoLongerSupportedMustUpgrade() {
        // Raising the backend's Android minimum to 1.5.0 gives a bottom-sheet dialog with an
        // upgrade button in place of the advisory fragment.
        backend.backend().state().find("appVersions", "platform", "Android").put("minimumVersion", "1.5.0");
        AppCompatActivity home = launch();

        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog versionChecker = ShadowDialog.getLatestDialog();
        assertTrue(versionChecker.isShowing());
        assertNotNull(versionChecker.findViewById(R.id.version_checker_layout_btn_upgrade));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("compatibility_dialog_tag"));
    }

    @Test
    public void orderingAsksToSignInWhenTheBrandRequiresIt() {
        // A brand that changes only one rule: ordering needs a signed-in user.
        application.setBrand(new BrandProperties() {
            @Override
            public boolean isLoginRequiredForOrdering() {
                return true;
            }
        });
        AppCompatActivity home = launch();
        // An alert shown when home opens is dismissed first, so the one checked afterwards comes
        // from tapping Order.
        waitUntil(() -> alertMessage(home) != null);
        tapAlertButton(home, "Cancel");

        tap(home, "Order");

        waitUntil(() -> "Please sign in or create an account to continue.".equals(alertMessage(home)));
    }

    @Test
    public void orderingOpensTheNearestStoreThatTakesPickup() {
        // From this position the nearest store taking pickup is store-3, which is passed to the
        // ordering screen with its action.
        placeTheDeviceAt(41.8840, -87.6480);
        AppCompatActivity home = launch();

        tap(home, "Order now");

        Intent orders = started(home);
        assertEquals("com.ce.android.base.app.activity.OrdersTab", orders.getAction());
        assertEquals("store-3", ((Store) orders.getExtras().get("location.store")).getStoreId());
    }
}
