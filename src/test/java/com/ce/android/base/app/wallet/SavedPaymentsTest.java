/*
 * Exercises the settings screen's two lists, saved cards and gift cards, against the seeded
 * account. Each test starts from the same state, set up before it: the Visa ending 4242 and the
 * 0001 gift card with its balance. Activities the screen starts are built by hand from the intents
 * it sent, and their results are passed back with receiveResult. Each test then checks the list's
 * row count and text, and the backend's stored paymentInstruments, to confirm that an add, edit,
 * delete or purchase reached the account.
 */
package com.ce.android.base.app.wallet;

import static com.ce.android.base.app.testing.BackendRule.row;
import static com.ce.android.base.app.testing.BackendRule.text;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.GiftCardConfirmationActivity;
import com.ce.android.base.app.activity.GiftCardPurchaseActivity;
import com.ce.android.base.app.activity.OrderPaymentActivity;
import com.ce.android.base.app.activity.PaymentWebViewActivity;
import com.ce.android.base.app.fragment.GiftCardPurchaseFragment;
import com.ce.android.base.app.fragment.SettingsPaymentsFragment;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.testing.SignedIn;
import com.ce.android.base.app.util.OrderManager;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.payment.CreditCard;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavedPaymentsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The host activity opened on the settings fragment; it is also what receives results from the
     * screens it starts.
     */
    private FragmentHostActivity settings;
    /**
     * The row after the last card holds the add-new button, so the item count is always one more
     * than the number of cards.
     */
    private RecyclerView cards;
    private RecyclerView giftCards;

    @Before
    public void openTheSettings() throws Exception {
        SignedIn.app(backend);
        // As the drawer's settings item opens them.
        settings = (FragmentHostActivity) BackendRule.start(new Intent(DraviviaAplication.getDraviviaAplicationInstance(),
                FragmentHostActivity.class).putExtra("bottom_tab_navigation_fragment", "SettingsFragment"));
        cards = settings.findViewById(R.id.viewpager_credit_cards);
        giftCards = settings.findViewById(R.id.viewpager_gift_cards);
        // Row 1 showing the add-new button means the card list has loaded with its single seeded
        // card at row 0.
        waitUntil(() -> cards.getAdapter() != null && giftCards.getAdapter() != null
                && row(cards, 1).findViewById(R.id.button_card_payment_add_new).getVisibility() == View.VISIBLE);
        assertEquals("Visa ****4242", text(row(cards, 0), R.id.text_view_card_payment_name));
        assertEquals("Gift card ****0001", text(row(giftCards, 0), R.id.text_view_card_payment_name));
        // Balances load after the list itself, so the balance text needs a wait of its own.
        waitUntil(() -> "Balance: $5.00".equals(text(row(giftCards, 0), R.id.text_view_card_payment_balance)));
    }

    @Test
    public void aCardAddedByTheGatewaysPageCanBeMadeDefaultAndTheOtherDeleted() {
        // Add new on the card list opens the Clover gateway's hosted page rather than a screen of
        // the app's own.
        row(cards, 1).findViewById(R.id.button_card_payment_add_new).performClick();
        Intent hosted = shadowOf(settings).getNextStartedActivity();
        assertEquals(PaymentWebViewActivity.class.getName(), hosted.getComponent().getClassName());
        assertTrue(hosted.getStringExtra("extra_payment_url").endsWith("hosted/clover/card"));
        PaymentWebViewActivity page = Robolectric.buildActivity(PaymentWebViewActivity.class, hosted).setup().get();
        // The gateway's page posts the card's token to the app.
        ((PaymentWebViewActivity.JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.payment_web_view))
                .getJavascriptInterface("appInterface"))
                .postMessage("{\"token\":\"tok-new-1111\",\"month\":\"10\",\"year\":\"2031\",\"lastFour\":\"1111\"}");
        waitUntil(page::isFinishing);
        // The page was built separately from settings, so its result reaches settings only when
        // passed on like this.
        shadowOf(settings).receiveResult(hosted, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Three rows are the two cards plus the add-new row; the new card takes row 1, before that
        // row.
        waitUntil(() -> cards.getAdapter().getItemCount() == 3);
        assertTrue(text(row(cards, 1), R.id.text_view_card_payment_name).endsWith("****1111"));

        ((RadioButton) row(cards, 1).findViewById(R.id.radio_card_payment_selected)).performClick();
        assertTrue(((RadioButton) row(cards, 1).findViewById(R.id.radio_card_payment_selected)).isChecked());
        assertFalse(((RadioButton) row(cards, 0).findViewById(R.id.radio_card_payment_selected)).isChecked());

        // Deleting the Visa opens a confirmation sheet rather than deleting at once.
        row(cards, 0).findViewById(R.id.button_card_payment_delete).performClick();
        // Idling lets the dialog fragment commit so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet belongs to the fragment in content_frame, not to the activity's own manager.
        DialogFragment delete = (DialogFragment) settingsChildren().findFragmentByTag("DeleteCardBottomDialog");
        delete.getDialog().findViewById(R.id.button_card_action_confirm).performClick();
        // Two rows means one card plus the add-new row; the backend check confirms the delete
        // reached the account.
        waitUntil(() -> cards.getAdapter().getItemCount() == 2);
        assertTrue(text(row(cards, 0), R.id.text_view_card_payment_name).endsWith("****1111"));
        assertNull(backend.backend().state().find("paymentInstruments", "paymentInstrumentId", "pi-visa-4242"));
    }

    @Test
    public void aCardsNicknameAndDefaultAreSavedToTheAccountAndShownAfterTheReload() throws Exception {
        CreditCard work = new CreditCard();
        work.setPaymentToken("tok-mc-5454");
        work.setCardType("mastercard");
        work.setLastFour("5454");
        // The Mastercard is added straight through the backend service, so the screen learns of it
        // only on its next reload.
        backend.service().addPaymentInstrument(null, work).execute();
        // Saving the edit reloads the list, which is how the card added above appears.
        editCard(0, "Travel visa", true);
        // The reload shows the card added meanwhile too.
        waitUntil(() -> cards.getAdapter().getItemCount() == 3);
        // A saved nickname replaces the card type in the row's name, followed by the last four
        // digits.
        assertEquals("Travel visa ****4242", text(row(cards, 0), R.id.text_view_card_payment_name));

        // Making the second card the default must clear the first card's default, both on screen
        // and in the stored instruments.
        editCard(1, "Work card", true);
        waitUntil(() -> ((RadioButton) row(cards, 1).findViewById(R.id.radio_card_payment_selected)).isChecked());
        assertEquals("Work card ****5454", text(row(cards, 1), R.id.text_view_card_payment_name));
        assertFalse(((RadioButton) row(cards, 0).findViewById(R.id.radio_card_payment_selected)).isChecked());
        assertTrue(backend.backend().state().find("paymentInstruments", "paymentToken", "tok-mc-5454").path("isDefault").asBoolean());
        assertEquals("Travel visa", backend.backend().state().find("paymentInstruments", "paymentInstrumentId", "pi-visa-4242").path("nickname").asText());
        assertFalse(backend.backend().state().find("paymentInstruments", "paymentInstrumentId", "pi-visa-4242").path("isDefault").asBoolean());
    }

    /** Opens the card's edit sheet and saves the nickname and default switch given. */
    private void editCard(int position, String nickname, boolean isDefault) {
        row(cards, position).findViewById(R.id.button_card_payment_edit).performClick();
        // The edit sheet is committed on the main looper; without idling the lookup below finds
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a child of SettingsPaymentsFragment, which is itself a child of the
        // content_frame fragment; get throws if that fragment is absent.
        Fragment payments = settingsChildren().getFragments().stream().filter(f -> f instanceof SettingsPaymentsFragment).findFirst().get();
        View sheet = ((DialogFragment) payments.getChildFragmentManager().findFragmentByTag("AddEditCardBottomDialog")).requireView();
        ((EditText) sheet.findViewById(R.id.edit_text_card_action_nickname)).setText(nickname);
        ((CompoundButton) sheet.findViewById(R.id.switch_card_action_default)).setChecked(isDefault);
        sheet.findViewById(R.id.button_card_action_confirm).performClick();
    }

    @Test
    public void theGiftCardListsAddNewBuysACardThatIsThenListed() {
        // Add new on the gift card list opens a full purchase screen, while the purchase button in
        // the next test opens a sheet instead.
        row(giftCards, 1).findViewById(R.id.button_card_payment_add_new).performClick();
        Intent purchase = shadowOf(settings).getNextStartedActivity();
        assertEquals(GiftCardPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        GiftCardPurchaseActivity screen = (GiftCardPurchaseActivity) BackendRule.start(purchase);
        BackendRule.tap(screen, "$50");
        screen.findViewById(R.id.button_gift_card_purchase).performClick();
        Intent payment = shadowOf(screen).getNextStartedActivity();
        // Choosing $50 and buying sets the order total that the payment screen will charge.
        assertEquals(50.0, OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal(), 0);
        // A cancelled payment must leave the purchase screen open with a toast, so the purchase
        // can be tried again.
        shadowOf(screen).receiveResult(payment, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The payment was cancelled.", ShadowToast.getTextOfLatestToast());

        BackendRule.tap(screen, "$50");
        screen.findViewById(R.id.button_gift_card_purchase).performClick();
        payment = shadowOf(screen).getNextStartedActivity();
        // The same choice is made again because the cancel ended the first purchase.
        shadowOf(screen).receiveResult(payment, Activity.RESULT_OK, paidWithTheSavedCard("50000"));
        waitUntil(screen::isFinishing);
        // After a purchase this screen only finishes and starts nothing; the wallet list itself
        // shows the new card.
        assertNull("the wallet shows the card itself", shadowOf(screen).getNextStartedActivity());
        shadowOf(settings).receiveResult(purchase, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The list comes first, then each gift card's balance.
        waitUntil(() -> giftCards.getAdapter().getItemCount() == 3
                && row(giftCards, 1).findViewById(R.id.text_view_card_payment_balance).isShown());
        assertEquals("Balance: $50.00", text(row(giftCards, 1), R.id.text_view_card_payment_balance));
    }

    @Test
    public void aGiftCardIsBoughtAndOneHeldIsAddedByItsNumberButAWrongNumberIsRefused() throws Exception {
        // The purchase button opens the amount sheet as a dialog fragment on the activity's own
        // manager.
        row(giftCards, 1).findViewById(R.id.button_card_payment_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment amounts = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(GiftCardPurchaseFragment.TAG);
        tapIn(amounts, "$25");
        amounts.getDialog().findViewById(R.id.button_gift_card_purchase).performClick();
        Intent payment = shadowOf(settings).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // Cancelling from the sheet's flow gives the same toast as the purchase screen does.
        shadowOf(settings).receiveResult(payment, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The payment was cancelled.", ShadowToast.getTextOfLatestToast());

        row(giftCards, 1).findViewById(R.id.button_card_payment_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment again = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(GiftCardPurchaseFragment.TAG);
        tapIn(again, "$25");
        again.getDialog().findViewById(R.id.button_gift_card_purchase).performClick();
        payment = shadowOf(settings).getNextStartedActivity();
        shadowOf(settings).receiveResult(payment, Activity.RESULT_OK, paidWithTheSavedCard("25000"));
        // A successful purchase from the sheet leads to a confirmation screen, whose Done result
        // is passed back to settings to reload the list.
        Intent confirmation = BackendRule.started(settings);
        assertEquals(GiftCardConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        GiftCardConfirmationActivity confirmed = Robolectric.buildActivity(GiftCardConfirmationActivity.class, confirmation).setup().get();
        confirmed.findViewById(R.id.button_order_confirmation_done).performClick();
        shadowOf(settings).receiveResult(confirmation, shadowOf(confirmed).getResultCode(), shadowOf(confirmed).getResultIntent());
        waitUntil(() -> giftCards.getAdapter().getItemCount() == 3);

        // A number the backend does not know gets an alert and no confirmation; OK dismisses it
        // before the valid number is tried.
        addHeldGiftCard("6006000000000099", "4321");
        waitUntil(() -> "Unknown gift card".equals(BackendRule.alertMessage(settings)));
        BackendRule.tapAlertButton(settings, "OK");
        addHeldGiftCard("6006000000000077", "4321");
        // A known number and PIN lead to the same confirmation screen as a purchase.
        assertEquals(GiftCardConfirmationActivity.class.getName(), BackendRule.started(settings).getComponent().getClassName());
        // The backend stores the held card under its number with a balance of 25.00.
        assertEquals("25.00", backend.backend().state().find("paymentInstruments", "cardIdentifier", "6006000000000077")
                .path("balance").asText());
    }

    /** The payment screen's answer for a gift card paid by the saved card: the purchase to make. */
    private static Intent paidWithTheSavedCard(String amount) {
        // The token is that of the seeded Visa and the location is POOL_ACCOUNT;
        // purchase_card_req_obj is the extra the screen reads the purchase from.
        GiftCardPurchaseRequest request = new GiftCardPurchaseRequest();
        request.setAmount(amount);
        request.setPaymentToken("tok-visa-4242");
        request.setLocationId("POOL_ACCOUNT");
        return new Intent().putExtra("purchase_card_req_obj", request);
    }

    private void addHeldGiftCard(String number, String pin) {
        // The add-existing button sits in the last row, so its position comes from the item count
        // at the moment of the call.
        row(giftCards, giftCards.getAdapter().getItemCount() - 1).findViewById(R.id.button_card_payment_add_existing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(GiftCardPurchaseFragment.TAG);
        ((EditText) sheet.getDialog().findViewById(R.id.edit_text_add_gift_card_number)).setText(number);
        ((EditText) sheet.getDialog().findViewById(R.id.edit_text_add_gift_card_pin)).setText(pin);
        sheet.getDialog().findViewById(R.id.button_add_gift_card).performClick();
    }

    private androidx.fragment.app.FragmentManager settingsChildren() {
        // The fragment hosted in content_frame owns the settings' child fragments; this throws if
        // none is attached there.
        Fragment host = settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return host.getChildFragmentManager();
    }

    private static void tapIn(DialogFragment sheet, String label) {
        // Throws a NullPointerException if no view in the sheet has exactly this label.
        View found = find(sheet.getDialog().getWindow().getDecorView(), label);
        found.performClick();
    }

    /**
     * Depth-first search for the first TextView, in child order, whose text equals the label
     * exactly; unlike Ordering's findOption it does not check whether the view is shown.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
