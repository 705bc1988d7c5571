/*
 * Robolectric tests drive the scan-to-pay screen against the in-process backend that BackendRule
 * provides. Each test signs in, opens the activity through open(), and waits with waitUntil for
 * the asynchronous loads. It then checks both what the screen shows and what the backend's stored
 * JSON records, reading the check of user-ann through check(). page() forces the pager's inner
 * RecyclerView to lay out so that a card's view exists. sheet() idles the main looper before it
 * looks up the add-fund bottom sheet. findEditText() searches a view tree for its first EditText.
 */
package com.ce.android.base.app.wallet;

import static com.ce.android.base.app.testing.BackendRule.qrCode;
import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.OrderPaymentActivity;
import com.ce.android.base.app.activity.ScanToPayActivity;
import com.ce.android.base.app.adapters.QRCardAdapter;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.testing.SignedIn;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.BrandProperties;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanToPayTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own BackendRule.
     * backend.service() reaches the backend through the SDK's service, and
     * backend.backend().state() reads and edits its JSON directly.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void eachCardShowsItsCodeWithTheOffersCountAndTheTipGoesToTheCheck() throws Exception {
        // Signing in comes before open(), so the screen's first loads already run for a signed-in
        // user.
        SignedIn.app(backend);
        ScanToPayActivity screen = open();
        // Tapped while the offers are still loading: nothing opens, nothing fails.
        screen.findViewById(R.id.offer_layout).performClick();
        ViewPager2 pager = screen.findViewById(R.id.viewpager_qr_cards);
        // The pager has no adapter until the cards arrive, so the card data can only be read after
        // this wait.
        waitUntil(() -> pager.getAdapter() != null);

        QRCardAdapter cards = (QRCardAdapter) pager.getAdapter();
        assertEquals("Visa", cards.getData().get(0).getNickname());
        assertEquals("Gift card", cards.getData().get(1).getNickname());
        // qrCode reads the code drawn on each page, and codeOwner maps it back to the instrument
        // the check issued it for. If the codes on the Visa page and the gift card page were
        // swapped, this loop would fail.
        for (int i = 0; i < 2; i++) {
            View page = page(pager, i);
            PaymentInstrument card = cards.getData().get(i);
            assertEquals(card.getPaymentInstrumentId(), codeOwner(qrCode(page.findViewById(R.id.qr_card_code))));
        }
        TextView offers = screen.findViewById(R.id.offer_text_view);
        // The offers count loads apart from the cards, so it needs its own wait.
        waitUntil(() -> offers.getText().toString().equals("2 offers available"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.warning_layout).getVisibility());
        // The check stores tips in thousandths of a dollar: the $2.00 button gives 2000, and the
        // custom "4.5" gives 4.5 × 1000 = 4500. The 1000 here is the tip the check holds before
        // anything is tapped.
        assertEquals(1000, tipOfTheCheck());

        BackendRule.tap(screen, "$2.00");
        waitUntil(() -> tipOfTheCheck() == 2000);
        BackendRule.tap(screen, "Custom");
        // findEditText finds the field whether the id sits on the EditText itself or on a view
        // that contains it.
        EditText custom = findEditText(screen.findViewById(R.id.custom_amount_selection));
        custom.setText("4.5");
        waitUntil(() -> tipOfTheCheck() == 4500);
    }

    @Test
    public void theOffersBannerListsTheChecksOffersAndTheOneChosenIsAppliedOrRemoved() throws Exception {
        SignedIn.app(backend);
        ScanToPayActivity screen = open();
        TextView banner = screen.findViewById(R.id.offer_text_view);
        waitUntil(() -> banner.getText().toString().equals("2 offers available"));

        // Tapping the banner opens the offers as an AlertDialog. In the second entry, the points
        // cost comes before the offer's name.
        screen.findViewById(R.id.offer_layout).performClick();
        AlertDialog offers = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Free cookie", offers.getListView().getAdapter().getItem(0));
        assertEquals("500 points: free lunch", offers.getListView().getAdapter().getItem(1));
        // Position 0 is "Free cookie", which the check records as offer-1.
        offers.getListView().performItemClick(null, 0, 0);
        waitUntil(() -> banner.getText().toString().equals("Offer applied. Change"));
        assertEquals("offer-1", check().path("appliedOfferId").asText());

        // The second offer is redeemed elsewhere meanwhile: the check keeps the first.
        ((ObjectNode) backend.backend().state().find("offers", "offerId", "offer-2")).put("status", "REDEEMED");
        // Position 1 is offer-2, which the backend state now marks REDEEMED. The backend refuses
        // it, so both the banner and the check stay on offer-1.
        screen.findViewById(R.id.offer_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitUntil(() -> "This offer can't be applied to the check".equals(BackendRule.alertMessage(screen)));
        assertEquals("Offer applied. Change", banner.getText().toString());
        assertEquals("offer-1", check().path("appliedOfferId").asText());
        // Closing the alert makes the offers list the latest dialog again for the next tap.
        BackendRule.tapAlertButton(screen, "OK");

        // The offers dialog's neutral button removes the applied offer. The banner goes back to
        // the count, and appliedOfferId disappears from the check instead of holding an empty
        // value.
        screen.findViewById(R.id.offer_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> banner.getText().toString().equals("2 offers available"));
        assertTrue(check().path("appliedOfferId").isMissingNode());
    }

    @Test
    public void withoutCardsTheScreenSaysHowToAddOne() throws Exception {
        // With addDummyGiftCard returning false and both instruments the backend starts with
        // deleted, the screen has no card of any kind to show.
        DraviviaAplication app = SignedIn.app(backend);
        app.setBrand(new BrandProperties() {
            @Override
            public boolean addDummyGiftCard() {
                return false;
            }
        });
        backend.service().deletePaymentInstrument("pi-visa-4242").execute();
        backend.service().deletePaymentInstrument("pi-gift-0001").execute();
        ScanToPayActivity screen = open();
        TextView empty = screen.findViewById(R.id.emptyCardsErrorMessages);
        // View.isShown is true only when the view and every ancestor are visible, so this waits
        // until the message is really on screen.
        waitUntil(empty::isShown);
        assertEquals("Add a card or a gift card to pay by scanning.", empty.getText().toString());
    }

    @Test
    public void fundsAddedWithinTheLimitsRaiseTheGiftCardsBalance() throws Exception {
        SignedIn.app(backend);
        ScanToPayActivity screen = open();
        ViewPager2 pager = screen.findViewById(R.id.viewpager_qr_cards);
        waitUntil(() -> pager.getAdapter() != null);
        page(pager, 1).findViewById(R.id.qr_card_add_fund).performClick();
        DialogFragment sheet = sheet(screen);
        EditText amount = sheet.getDialog().findViewById(R.id.amountEditText);
        // The digits are appended one at a time, as typing would. The field reads them as cents,
        // so 5,0,0,0,0 shows $500.00.
        for (char digit : "50000".toCharArray()) {
            amount.append(String.valueOf(digit));
        }
        assertEquals("$500.00", amount.getText().toString());
        sheet.getDialog().findViewById(R.id.addButton).performClick();
        // Idling the main looper lets the add click post its alert before the message is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // $500 is above the $200 limit, so the screen shows an alert and no payment screen starts.
        assertEquals("The amount must be at most $200.", BackendRule.alertMessage(screen));
        assertNull("nothing is paid", shadowOf(screen).getNextStartedActivity());
        BackendRule.tapAlertButton(screen, "OK");

        page(pager, 1).findViewById(R.id.qr_card_add_fund).performClick();
        DialogFragment again = sheet(screen);
        // tipOption2 is a preset amount; the order total checked below shows it is $25.
        again.getDialog().findViewById(R.id.tipOption2).performClick();
        again.getDialog().findViewById(R.id.addButton).performClick();
        // A valid amount hands off to OrderPaymentActivity with the gift card's id, and
        // OrderManager holds the $25 total for that screen.
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("pi-gift-0001", payment.getStringExtra("gift_card_identifier"));
        assertEquals(25.0, OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal(), 0);

        // The payment screen pays with the saved card, as it answers for a gift card.
        GiftCardPurchaseRequest request = new GiftCardPurchaseRequest();
        // The amount is in thousandths, like the check's tips: $25 × 1000 = 25000.
        request.setAmount("25000");
        request.setPaymentToken("tok-visa-4242");
        request.setPaymentType("CARD_NOT_PRESENT");
        // receiveResult delivers the payment screen's answer as if that screen had finished. The
        // activity sends on the purchase request carried in purchase_card_req_obj.
        shadowOf(screen).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("purchase_card_req_obj", request));
        // The gift card starts at $5.00, so a $25 top-up brings it to 5 + 25 = $30.00 in the
        // backend. The card page then shows the same $30.00 once it is bound again.
        waitUntil(() -> "30.00".equals(backend.backend().state()
                .find("paymentInstruments", "paymentInstrumentId", "pi-gift-0001").path("balance").asText()));
        waitUntil(() -> "Balance $30.00".equals(
                ((TextView) page(pager, 1).findViewById(R.id.qr_card_balance)).getText().toString()));
    }

    /**
     * The intent is built on the application context and started through BackendRule.start.
     */
    private static ScanToPayActivity open() {
        // As home's scan-to-pay tab opens it.
        return (ScanToPayActivity) BackendRule.start(new Intent(DraviviaAplication.getDraviviaAplicationInstance(), ScanToPayActivity.class));
    }

    /**
     * Jackson's path() and asInt() give 0 when the check has no tipAmount.
     */
    private int tipOfTheCheck() {
        return check().path("tipAmount").asInt();
    }

    /**
     * Every helper that reads the check takes the scanToPayChecks entry whose userId is user-ann.
     */
    private com.fasterxml.jackson.databind.JsonNode check() {
        return backend.backend().state().find("scanToPayChecks", "userId", "user-ann");
    }

    /**
     * Searches the codes on the check for the decoded text and returns that code's instrument id.
     * It returns null when no code matches, so the caller's assertEquals fails.
     */
    private String codeOwner(String code) {
        for (com.fasterxml.jackson.databind.JsonNode shown : backend.backend().state()
                .find("scanToPayChecks", "userId", "user-ann").path("codes")) {
            if (shown.path("code").asText().equals(code)) {
                return shown.path("paymentInstrumentId").asText();
            }
        }
        return null;
    }

    /**
     * ViewPager2 keeps its pages in the RecyclerView at child 0. That view is measured and laid
     * out at a fixed 1080×1600 so its holders get bound.
     */
    private static View page(ViewPager2 pager, int position) {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1600);
        pages.scrollToPosition(position);
        // scrollToPosition only asks for a scroll, so a second layout is needed to apply it and
        // bind the holder for that position.
        pages.layout(0, 0, 1080, 1600);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(position);
        assertNotNull("page " + position, holder);
        return holder.itemView;
    }

    private static DialogFragment sheet(ScanToPayActivity screen) {
        // Idling lets the fragment transaction commit, so the sheet can be found by its
        // "AddFundBottomSheet" tag; the assertion then requires its dialog to be showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("AddFundBottomSheet");
        assertTrue(sheet != null && sheet.getDialog() != null && sheet.getDialog().isShowing());
        return sheet;
    }

    /**
     * Searches depth first and returns the first EditText in child order, or null when the tree
     * has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
