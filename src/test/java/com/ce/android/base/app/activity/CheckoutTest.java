/*
 * Each test builds its screens one at a time with Robolectric, so the helpers at the bottom play
 * the host's part. next waits for an activity to start a given screen and then builds it.
 * returnResult hands a finished child's result to its parent, and postMessage feeds in the hosted
 * page's messages. The path runs from cart() through checkout() to review(), which picks a payment
 * on the selection sheet. assertPaid then follows the payment screen through to the confirmation.
 * Order state lives in the OrderManager singleton, and backend state is read through its stored
 * records or the API service.
 */
package com.ce.android.base.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ce.android.base.app.testing.BackendRule.alertMessage;
import static com.ce.android.base.app.testing.BackendRule.idle;
import static com.ce.android.base.app.testing.BackendRule.launch;
import static com.ce.android.base.app.testing.BackendRule.shows;
import static com.ce.android.base.app.testing.BackendRule.start;
import static com.ce.android.base.app.testing.BackendRule.started;
import static com.ce.android.base.app.testing.BackendRule.tap;
import static com.ce.android.base.app.testing.BackendRule.tapAlertButton;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.GiftCardTopUpBottomSheet;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.testing.Ordering;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.Constants;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.network.ApiService;
import com.fasterxml.jackson.databind.node.ArrayNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Checkout against the backend stand-in: a user's cart, made from home through the orders tabs
 * (pickup at a chosen time) and the menu, goes to the payment screen with its store, which offers
 * the payment choice and hands the chosen one to the review screen; the review pays through the
 * payment screen, with cards picked or added in the card wallet and its hosted page.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * API client from the backend rule, used to seed and read payment instruments and gift card
     * balances directly.
     */
    private ApiService service;
    private AppCompatActivity home;
    /** The pickup time chosen on the orders tabs. */
    private LocalTime pickupTime;

    @Before
    public void setUp() {
        service = backend.service();
    }

    /** Ann's cart, from the launcher. */
    private ViewOrderCart cart() {
        // The session saved by the rule lets the launch start signed in, and home's greeting
        // confirms it before ordering.
        backend.saveSession();
        home = launch();
        waitUntil(() -> text(home, R.id.tv_user_name).contains("Ann"));
        return cartFromHome();
    }

    /** Order now, pickup at the second time offered, two medium Classic Burgers: the cart. */
    private ViewOrderCart cartFromHome() {
        OrdersTabActivity orders = Ordering.orderNow(home);
        // Index 1 picks the second offered time. It is kept for comparison with the review and
        // with the backend's order.
        pickupTime = Ordering.pickTime(orders, 1);
        return Ordering.addAndCheckOut(Ordering.menu(orders), "Classic Burger", 2, "Medium");
    }

    /** The cart's checkout: the payment screen with the order's store. */
    private OrderPaymentActivity checkout(ViewOrderCart cart) {
        cart.findViewById(R.id.cart_checkout).performClick();
        OrderPaymentActivity payment = next(cart, OrderPaymentActivity.class);
        // The payment screen receives the order's store as a parcelable extra, and carts built
        // here are at store-1.
        assertEquals("store-1", ((Store) payment.getIntent().getParcelableExtra("location.store")).getStoreId());
        return payment;
    }

    private OrderReviewActivity review(int choice) {
        return review(cart(), choice);
    }

    /** From the cart to the payment screen; the choice made there opens the review. */
    private OrderReviewActivity review(ViewOrderCart cart, int choice) {
        OrderPaymentActivity payment = checkout(cart);
        // The selection sheet is added asynchronously, which is why fragment() idles before each
        // lookup.
        waitUntil(() -> fragment(payment, PaymentSelectionBottomSheetFragment.TAG) != null);
        fragment(payment, PaymentSelectionBottomSheetFragment.TAG).requireView().findViewById(choice).performClick();
        // The payment screen finishes as soon as a choice is made, and it starts the review in its
        // place.
        assertTrue(payment.isFinishing());
        return next(payment, OrderReviewActivity.class);
    }

    private OrderReviewActivity reviewWithTheSavedCard() {
        OrderReviewActivity review = review(R.id.button_payment_selection_card);
        // The saved default card shows on the review once payment details load, and tests that pay
        // with it wait for this first.
        waitUntil(() -> text(review, R.id.text_view_activity_order_review_payment_details).equals("Visa ****4242"));
        return review;
    }

    /** The payment row opens the card wallet, which lists the user's cards. */
    private static CreditCardPaymentActivity wallet(OrderReviewActivity review) {
        review.findViewById(R.id.layout_activity_order_review_payment).performClick();
        CreditCardPaymentActivity wallet = next(review, CreditCardPaymentActivity.class);
        // Waits until at least one masked card row has been laid out.
        waitUntil(() -> rows(wallet.findViewById(R.id.recycler_view_card_payment)).contains("****"));
        return wallet;
    }

    /** The review's time of day, as "hh:mm AM" (the review writes "Am"). */
    private static String shownTime(OrderReviewActivity review) {
        // The text is uppercased so the review's "Am" matches the formatter's "AM". The last eight
        // characters hold the time, so a text ending in "02:30 Pm" gives "02:30 PM".
        String shown = text(review, R.id.tv_pick_up_time).toUpperCase(Locale.US);
        return shown.substring(shown.length() - 8);
    }

    private static String hoursAndMinutes(LocalTime time) {
        // Produces a two-digit hour and minute with a US AM/PM marker, the same eight-character
        // shape shownTime extracts. For example, 14:30 gives "02:30 PM".
        return time.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
    }

    /** The time the backend's order holds. */
    private LocalTime requestedTime(String orderId) {
        // The stored value must be an ISO local date-time, or parse throws. Only its time of day
        // is kept.
        return LocalDateTime.parse(backend.backend().state().find("orders", "orderId", orderId).path("requestedFulfillTime").asText()).toLocalTime();
    }

    @Test
    public void reviewShowsTheOrderItsTimeAndStore() {
        ViewOrderCart cart = cart();
        // The tip is set on the order singleton before the review opens, and the review shows it
        // next to its percentage.
        OrderManager.getOrderManagerInstance().setTipAmount(1500);
        OrderManager.getOrderManagerInstance().setTipPercentage(10);
        OrderReviewActivity review = review(cart, R.id.button_payment_selection_card);
        assertEquals("Pickup", text(review, R.id.tv_pick_up));
        assertEquals(hoursAndMinutes(pickupTime), shownTime(review));
        assertEquals("Dravivia Downtown", text(review, R.id.tv_store_text));
        assertEquals("100 W Randolph St, Chicago,  IL  60601", text(review, R.id.text_view_activity_order_review_pickup_address));
        // The subtotal of 17.00 plus sales tax of 1.51 gives the 18.51 total. The tip shown below
        // is not part of that total.
        assertEquals("$17.00", text(review, R.id.val_sub_total));
        assertEquals("Sales tax $1.51", rows(review.findViewById(R.id.order_summary)));
        assertEquals("$1.50 (10%)", text(review, R.id.text_view_activity_order_review_tip_value));
        assertEquals("$18.51", text(review, R.id.edit_text_activity_order_review_total));
        waitUntil(() -> text(review, R.id.text_view_activity_order_review_payment_details).equals("Visa ****4242"));
    }

    @Test
    public void reviewChangesTheTimeOrTheStore() {
        OrderReviewActivity review = review(R.id.button_payment_selection_card);
        // Tapping the pickup row opens the orders tabs again, so the time can be changed.
        review.findViewById(R.id.tv_pick_up).performClick();
        OrdersTabActivity orders = (OrdersTabActivity) start(shadowOf(review).getNextStartedActivity());
        // Index 3 picks a different offered time from the cart's index 1.
        LocalTime later = Ordering.pickTime(orders, 3);
        Ordering.continuePickup(orders);
        waitUntil(orders::isFinishing);
        // Continuing only finishes the tabs and starts no new screen, so the review stays the one
        // underneath.
        assertNull(shadowOf(orders).getNextStartedActivity());
        // The review is paused and resumed as it would be when the tabs close, and it then shows
        // the new time. The backend's order holds that time as well.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(review);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(review);
        assertEquals(hoursAndMinutes(later), shownTime(review));
        assertEquals(later, requestedTime(OrderManager.getOrderManagerInstance().getOrderID()));

        // The store row asks in an alert before leaving. View locations opens the store locator
        // tab and closes the review.
        review.findViewById(R.id.tv_store_text).performClick();
        idle();
        tapAlertButton(review, "View locations");
        Intent stores = shadowOf(review).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), stores.getComponent().getClassName());
        assertEquals("StoresTabFragment", stores.getStringExtra("bottom_tab_navigation_fragment"));
        assertTrue(review.isFinishing());

        AppCompatActivity locations = start(stores);
        waitUntil(() -> shows(locations, "Dravivia River North"));
        // Picking another store starts ordering there and resets the order, so no order ID and no
        // items remain.
        tap(locations, "Dravivia River North");
        assertEquals("store-2", ((Store) started(locations).getParcelableExtra("location.store")).getStoreId());
        OrderManager order = OrderManager.getOrderManagerInstance();
        assertEquals("store-2", order.getSelectedStore().getStoreId());
        assertNull(order.getOrderID());
        assertEquals(0, order.getTotalItemCount());
    }

    @Test
    public void theWalletListsAddsByTheHostedPageDeletesAndPicksACard() throws Exception {
        OrderReviewActivity review = reviewWithTheSavedCard();
        CreditCardPaymentActivity wallet = wallet(review);
        // The default card is listed first.
        assertTrue(rows(wallet.findViewById(R.id.recycler_view_card_payment)).startsWith("Visa ****4242 Default"));

        wallet.findViewById(R.id.button_card_payment_add_new).performClick();
        PaymentWebViewActivity page = next(wallet, PaymentWebViewActivity.class);
        // Adding a card loads the card page from the backend's hosted path.
        assertEquals(backend.backend().baseUrl() + "hosted/clover/card", shadowOf((WebView) page.findViewById(R.id.payment_web_view)).getLastLoadedUrl());
        // The page reports the new card as JSON, and the app then asks whether to save it,
        // answered yes here.
        postMessage(page, "{\"token\": \"tok-clover-5555\", \"month\": \"8\", \"year\": \"2031\", \"lastFour\": \"5555\"}");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE, "Yes, save it");
        returnResult(wallet, page);
        // The saved card is listed once the page's result has been handed back to the wallet.
        waitUntil(() -> rows(wallet.findViewById(R.id.recycler_view_card_payment)).contains("xxxx ****5555"));

        row(wallet, "Visa ****4242").findViewById(R.id.button_card_payment_delete).performClick();
        // Deleting asks for confirmation in a bottom sheet, found by its tag.
        fragment(wallet, "DeleteCardBottomDialog").requireView().findViewById(R.id.button_card_action_confirm).performClick();
        waitUntil(() -> !rows(wallet.findViewById(R.id.recycler_view_card_payment)).contains("4242"));
        // Only the card added from the page remains on the backend as a credit card.
        assertEquals(1, service.getPaymentInstruments().execute().body().getPaymentInstruments().stream()
                .filter(card -> card.getPaymentType().equals("Credit Card")).count());

        // Choosing a row and then Done returns that card to the review, which shows it as its
        // payment.
        row(wallet, "xxxx ****5555").performClick();
        wallet.findViewById(R.id.btn_done).performClick();
        returnResult(review, wallet);
        assertEquals("xxxx ****5555", text(review, R.id.text_view_activity_order_review_payment_details));
    }

    @Test
    public void theSavedCardPaysTheOrderForItsTimeAndDoneGoesHomeForANewOne() {
        OrderReviewActivity review = reviewWithTheSavedCard();
        // Kept for comparison with the next order, and for reading this order's time on the
        // backend.
        String paid = OrderManager.getOrderManagerInstance().getOrderID();
        review.findViewById(R.id.button_layout_checkout).performClick();
        OrderPaymentActivity payment = next(review, OrderPaymentActivity.class);
        // Checkout hands the saved card's token to the payment screen as an extra.
        assertEquals("tok-visa-4242", payment.getIntent().getStringExtra("extra_order_card_token"));
        Intent confirmation = assertPaid(review, payment);
        // The backend's order keeps the pickup time chosen on the orders tabs.
        assertEquals(pickupTime, requestedTime(paid));

        // Done shows home again, the ordering screens above it closed.
        OrderConfirmationActivity done = Robolectric.buildActivity(OrderConfirmationActivity.class, confirmation).setup().get();
        done.findViewById(R.id.button_order_confirmation_done).performClick();
        assertTrue(done.isFinishing());
        Intent back = started(done);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Masking the flags checks that CLEAR_TOP is set, whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home = start(back);

        // The first order prompts for a review once, which keeps the day it was asked.
        SharedPreferences preferences = home.getSharedPreferences("myPreference", 0);
        // After the first order, the preferences count one order and store today's date as the
        // last order's date.
        assertEquals(1, preferences.getInt(Constants.PREF_KEY_ORDERS_COUNT, 0));
        assertEquals(CommonUtils.getCurrentDate(), preferences.getString(Constants.PREF_KEY_LAST_ORDER_DATE, null));
        // The static completed flag is false again after home starts.
        assertFalse(MainActivity.IS_ORDER_COMPLETED);

        // A new order begins from home, with a different order ID and a cart that counts only the
        // one item added.
        ViewOrderCart next = Ordering.addAndCheckOut(Ordering.menu(Ordering.orderNow(home)), "Veggie Burger", 1);
        assertNotEquals(paid, OrderManager.getOrderManagerInstance().getOrderID());
        assertEquals("1 items", text(next, R.id.cart_item_count));
    }

    @Test
    public void aDeclinedCardShowsWhyAndTheOrderStaysUnpaid() throws Exception {
        // A default card with a 2020 expiry is saved directly through the API, so the review shows
        // it as the payment.
        CreditCard expired = new CreditCard();
        expired.setPaymentToken("tok-expired-0341");
        expired.setCardType("visa");
        expired.setLastFour("0341");
        expired.setNickname("Old visa");
        expired.setExpirationMonth(1);
        expired.setExpirationYear(2020);
        expired.setIsDefault(true);
        service.addPaymentInstrument(null, expired).execute();
        OrderReviewActivity review = review(R.id.button_payment_selection_card);
        waitUntil(() -> text(review, R.id.text_view_activity_order_review_payment_details).equals("Old visa ****0341"));
        review.findViewById(R.id.button_layout_checkout).performClick();
        OrderPaymentActivity payment = next(review, OrderPaymentActivity.class);
        // The failure appears on the payment screen, which stays open, and no order number is
        // assigned.
        waitUntil(() -> "Payment failed".equals(alertMessage(payment)));
        assertFalse(payment.isFinishing());
        assertEquals(null, OrderManager.getOrderManagerInstance().getOrderNumber());
    }

    @Test
    public void aLowGiftCardPickedInTheWalletIsToppedUpFromTheSheetAndPays() throws Exception {
        // With the gift card choice and a low balance, the review shows a payment message before
        // the wallet is opened.
        OrderReviewActivity review = review(R.id.button_payment_selection_gift_card);
        waitUntil(() -> text(review, R.id.text_view_activity_order_review_payment_details_message).length() > 0);
        CreditCardPaymentActivity wallet = wallet(review);
        // The seeded gift card holds $5.00, and the saved credit card is not listed in this
        // wallet.
        waitUntil(() -> rows(wallet.findViewById(R.id.recycler_view_card_payment)).startsWith("Gift card ****0001 Balance: $5.00"));
        assertFalse(rows(wallet.findViewById(R.id.recycler_view_card_payment)).contains("4242"));
        row(wallet, "Gift card ****0001").performClick();
        wallet.findViewById(R.id.btn_done).performClick();
        returnResult(review, wallet);
        waitUntil(() -> text(review, R.id.text_view_activity_order_review_payment_balance).equals("Balance: $5.00"));
        assertEquals("Gift card ****0001", text(review, R.id.text_view_activity_order_review_payment_details));
        assertEquals("Your gift card balance is low. Add funds to pay.", text(review, R.id.text_view_activity_order_review_low_balance));

        // With a low balance, checkout opens the top-up sheet instead of paying. The sheet tops up
        // from the saved card by the shortfall: the 18.51 total minus the 5.00 balance gives
        // 13.51.
        review.findViewById(R.id.button_layout_checkout).performClick();
        View sheet = fragment(review, GiftCardTopUpBottomSheet.Companion.getTAG()).requireView();
        assertEquals("Visa ****4242", text(sheet, R.id.text_view_bottom_sheet_gift_card_top_up_payment_details));
        assertEquals("$13.51", text(sheet, R.id.text_view_bottom_sheet_gift_card_top_up_add_funds_value));
        sheet.findViewById(R.id.button_layout_checkout).performClick();
        // After the top-up the balance equals the 18.51 total and the low-balance note hides.
        // Payment then proceeds and uses the whole balance, leaving 0.00.
        waitUntil(() -> text(review, R.id.text_view_activity_order_review_payment_balance).equals("Balance: $18.51"));
        assertEquals(View.GONE, review.findViewById(R.id.text_view_activity_order_review_low_balance).getVisibility());
        OrderPaymentActivity payment = next(review, OrderPaymentActivity.class);
        assertPaid(review, payment);
        assertEquals("0.00", service.getGiftCardBalance("pi-gift-0001").execute().body().getCardAccountBalance());
    }

    @Test
    public void checkoutWithTheDefaultGiftCardPaysFromItsBalance() throws Exception {
        GiftCardPurchaseRequest held = new GiftCardPurchaseRequest();
        // An existing gift card is added through the API as the default, so the gift card choice
        // picks it.
        held.setPaymentToken("6006000000000077");
        held.setCardSecurityCode("4321");
        held.setDefault(true);
        String giftCard = service.addExistingGiftCard(null, held).execute().body().getPaymentInstrumentId();
        OrderReviewActivity review = review(R.id.button_payment_selection_gift_card);
        waitUntil(() -> text(review, R.id.text_view_activity_order_review_payment_balance).equals("Balance: $25.00"));
        assertEquals("Gift card ****0077", text(review, R.id.text_view_activity_order_review_payment_details));
        review.findViewById(R.id.button_layout_checkout).performClick();
        assertPaid(review, next(review, OrderPaymentActivity.class));
        // The 25.00 balance less the 18.51 total leaves 6.49.
        assertEquals("6.49", service.getGiftCardBalance(giftCard).execute().body().getCardAccountBalance());
    }

    /** A guest's cart goes to the payment screen, which offers the payment choice once the guest goes on as guest. */
    private OrderPaymentActivity guestCheckout() {
        // Both the SDK's session and the stored token are removed, so the launch starts as a
        // guest.
        SDKContext.getContextInstance().clearAuthenticationSession();
        RuntimeEnvironment.getApplication().getSharedPreferences("myPreference", 0).edit().remove("access_token").commit();
        home = launch();
        OrderPaymentActivity checkout = checkout(cartFromHome());
        // A guest's checkout first opens the sign-in choice. Going on as guest with contact
        // details returns to the payment screen, whose sheet then offers the payment choice.
        OrderAuthenticationActivity choice = next(checkout, OrderAuthenticationActivity.class);
        ((TextView) choice.findViewById(R.id.edit_text_order_authentication_first_name)).setText("Dana");
        ((TextView) choice.findViewById(R.id.edit_text_order_authentication_last_name)).setText("Reyes");
        ((TextView) choice.findViewById(R.id.edit_text_order_authentication_email)).setText("dana@example.com");
        ((TextView) choice.findViewById(R.id.edit_text_order_authentication_phone)).setText("3125550199");
        choice.findViewById(R.id.button_order_authentication_guest).performClick();
        returnResult(checkout, choice);
        return checkout;
    }

    @Test
    public void aGuestGoesOnAsGuestAndPaysInStore() {
        OrderPaymentActivity checkout = guestCheckout();
        View sheet = fragment(checkout, PaymentSelectionBottomSheetFragment.TAG).requireView();
        // Guests are not offered the gift card option.
        assertEquals(View.GONE, sheet.findViewById(R.id.button_payment_selection_gift_card).getVisibility());
        sheet.findViewById(R.id.button_payment_selection_pay_in_store).performClick();
        OrderReviewActivity review = next(checkout, OrderReviewActivity.class);
        assertEquals("Pay in store", text(review, R.id.text_view_activity_order_review_payment_details));
        review.findViewById(R.id.button_layout_checkout).performClick();
        OrderPaymentActivity payment = next(review, OrderPaymentActivity.class);
        assertPaid(review, payment);
    }

    @Test
    public void aGuestsNewCardIsTakenOnTheCardPageInAddCreditCardActivityWhenTheGatewayHasNoScreen() {
        // Both the brand and the backend's merchant are switched to a gateway with no in-app card
        // screen, so paying opens the card page inside AddCreditCardActivity.
        DraviviaAplication.getDraviviaAplicationInstance().setBrand(new BrandProperties() {
            @Override
            public PaymentMethod getPaymentMethod() {
                return PaymentMethod.MONERIS;
            }
        });
        backend.backend().state().find("merchants", "merchantId", "POOL_ACCOUNT_MERCHANT").put("paymentGateway", "MONERIS");
        OrderPaymentActivity checkout = guestCheckout();
        fragment(checkout, PaymentSelectionBottomSheetFragment.TAG).requireView().findViewById(R.id.button_payment_selection_card).performClick();
        OrderReviewActivity review = next(checkout, OrderReviewActivity.class);
        review.findViewById(R.id.button_layout_checkout).performClick();
        OrderPaymentActivity payment = next(review, OrderPaymentActivity.class);
        AddCreditCardActivity card = next(payment, AddCreditCardActivity.class);
        // The card page fragment receives its gateway, URL, key and store as arguments.
        Bundle page = card.getSupportFragmentManager().findFragmentById(android.R.id.content).requireArguments();
        assertEquals("MONERIS", page.getString("paymentMethod"));
        assertEquals(backend.backend().baseUrl() + "hosted/moneris/card", page.getString("payment_url"));
        assertEquals("moneris-profile-1", page.getString("payment_key"));
        assertEquals("store-1", page.getString("location_id"));

        // Backing out cancels: the payment screen shows a toast and finishes.
        card.findViewById(R.id.action_bar_back_image_button).performClick();
        returnResult(payment, card);
        assertEquals("The payment was cancelled.", ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void aCardFromTheHostedPageIsUsedOnceWithoutBeingSaved() throws Exception {
        OrderReviewActivity review = reviewWithTheSavedCard();
        CreditCardPaymentActivity wallet = wallet(review);
        wallet.findViewById(R.id.button_card_payment_add_new).performClick();
        PaymentWebViewActivity page = next(wallet, PaymentWebViewActivity.class);
        // Answering no pays with this card once, so after paying the only credit card on the
        // backend is the earlier saved one.
        postMessage(page, "{\"token\": \"tok-clover-once-7777\", \"month\": \"8\", \"year\": \"2031\", \"lastFour\": \"7777\"}");
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE, "No, pay once");
        returnResult(wallet, page);
        returnResult(review, wallet);
        OrderPaymentActivity payment = next(review, OrderPaymentActivity.class);
        assertEquals("tok-clover-once-7777", payment.getIntent().getStringExtra("extra_order_card_token"));
        assertPaid(review, payment);
        assertEquals(1, service.getPaymentInstruments().execute().body().getPaymentInstruments().stream()
                .filter(card -> card.getPaymentType().equals("Credit Card")).count());
    }

    @Test
    public void theHostedPageConfirmsTheCvvBeforeTheSavedCardPays() throws Exception {
        // store-1 is left to the merchant that asks for the card's code again.
        ((ArrayNode) backend.backend().state().find("merchants", "merchantId", "POOL_ACCOUNT_MERCHANT").get("locationIds")).remove(1);
        OrderReviewActivity review = reviewWithTheSavedCard();
        review.findViewById(R.id.button_layout_checkout).performClick();
        OrderPaymentActivity payment = next(review, OrderPaymentActivity.class);
        // With that merchant, paying with the saved card first opens the hosted code check page.
        PaymentWebViewActivity page = next(payment, PaymentWebViewActivity.class);
        assertEquals(backend.backend().baseUrl() + "hosted/clover/cvv",
                shadowOf((WebView) page.findViewById(R.id.payment_web_view)).getLastLoadedUrl());
        // A failure message is shown as an alert and keeps the page open. The success message
        // closes the page with a result for the payment screen.
        postMessage(page, "CVV Verification failed: the code does not match");
        assertEquals("CVV Verification failed: the code does not match", alertMessage(page));
        assertFalse(page.isFinishing());
        postMessage(page, "CVV Verification success");
        returnResult(payment, page);
        assertPaid(review, payment);
    }

    /** Checks that the payment went through and the review opened the order's confirmation; gives its intent. */
    private Intent assertPaid(OrderReviewActivity review, OrderPaymentActivity payment) {
        // Waits for the payment screen to finish with OK and a true payment status, and for an
        // order number to be assigned. The review then receives that result and starts the
        // confirmation.
        waitUntil(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        assertTrue(shadowOf(payment).getResultIntent().getBooleanExtra("extra_order_payment_status", false));
        assertNotNull(OrderManager.getOrderManagerInstance().getOrderNumber());
        returnResult(review, payment);
        Intent confirmation = shadowOf(review).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        return confirmation;
    }

    // ---- the host's part: the started screen, results, the page's messages, waiting ----

    /** Waits for the activity to start the screen (the app may first wait for the backend), and starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // A one-element array, so the lambda can store the match it finds.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Drains the started intents in order until one targets the wanted class. Any others
            // taken on the way are discarded, and waitUntil repeats the loop until a match
            // appears.
            for (Intent intent; found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName()) ? intent : null;
            }
            return found[0] != null;
        });
        // Built through a full setup from the found intent, so the new screen is created, started
        // and resumed.
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    private static void returnResult(Activity parent, Activity child) {
        // The child must have finished. Its own starting intent serves as the request intent,
        // passed with its result code and data, and idling lets the parent's handling run.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The hosted page's script calls appInterface.postMessage on the WebView's own thread. */
    private static void postMessage(PaymentWebViewActivity page, String message) throws Exception {
        // Looked up by the name the page's script uses, then invoked by reflection through its
        // postMessage(String) method.
        Object appInterface = shadowOf((WebView) page.findViewById(R.id.payment_web_view)).getJavascriptInterface("appInterface");
        // get() blocks until the call returns and rethrows any failure wrapped in an
        // ExecutionException. idle then runs whatever the call posted to the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            appInterface.getClass().getMethod("postMessage", String.class).invoke(appInterface, message);
            return null;
        }).get();
        idle();
    }

    private static Fragment fragment(FragmentActivity activity, String tag) {
        // Idles first so pending fragment transactions are committed before the lookup. It returns
        // null when no fragment has the tag.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View row(Activity wallet, String name) {
        // Only laid-out rows are children of the list. The first row whose texts start with the
        // name is returned, and finding none fails the test.
        RecyclerView list = wallet.findViewById(R.id.recycler_view_card_payment);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (rows(list.getChildAt(i)).startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + name);
    }

    /** The visible texts under a view, in order, joined by spaces. */
    private static String rows(View view) {
        if (view instanceof TextView) {
            // A hidden text counts as empty, and any other leaf view gives an empty string too.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = rows(((ViewGroup) view).getChildAt(i));
                // A space goes only between two non-empty texts, so "Card", "" and "Default" give
                // "Card Default".
                texts.append(texts.length() > 0 && !text.isEmpty() ? " " : "").append(text);
            }
        }
        return texts.toString();
    }

    /** Taps the button of the page's save-or-pay-once question. */
    private static void tapDialogButton(int which, String label) {
        // The latest dialog is the page's question, and checking the label guards against tapping
        // the wrong button.
        Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
        idle();
    }

}
