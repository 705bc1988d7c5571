/*
 * Robolectric tests walk the send-a-gift-card flow: the drawer entry, the form's checks, the
 * payment screen's card choice and the confirmation. Each result is checked against the backend's
 * sentGiftCards list. The @Before method signs in. fill() sets every form field and presses
 * continue, so each call also runs the form's validation. open() fills the form with a valid
 * amount, then starts the payment screen the form launched.
 */
package com.ce.android.base.app.wallet;

import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.CreditCardPaymentActivity;
import com.ce.android.base.app.activity.SendGiftCardConfirmationActivity;
import com.ce.android.base.app.activity.SendGiftCardFormActivity;
import com.ce.android.base.app.activity.SendGiftCardPayment;
import com.ce.android.base.app.testing.BackendRule;
import com.ce.android.base.app.testing.SignedIn;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendGiftCardTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Runs before each test, so every test, the drawer one included, starts signed in.
     */
    @Before
    public void signIn() throws Exception {
        SignedIn.app(backend);
    }

    @Test
    public void theCardChosenPaysAndTheConfirmationNamesTheNewCard() throws Exception {
        CreditCard mastercard = new CreditCard();
        mastercard.setPaymentToken("tok-mc-5555");
        mastercard.setLastFour("5555");
        mastercard.setNickname("Work card");
        mastercard.setPaymentType("CREDIT_CARD");
        mastercard.setExpirationMonth(3);
        mastercard.setExpirationYear(2031);
        // Adds a third instrument to the Visa and the gift card the backend starts with.
        backend.service().addPaymentInstrument(null, mastercard).execute();
        SendGiftCardPayment screen = open("25");
        TextView card = screen.findViewById(R.id.textViewActivitySendGiftCardPayment);
        // The payment screen first shows the default card, the Visa ending 4242.
        waitUntil(() -> card.getText().toString().equals("Visa ****4242"));
        // The form's "25" reaches this screen as $25.00.
        assertEquals("$25.00", ((TextView) screen.findViewById(R.id.amountValueTextView)).getText().toString());

        screen.findViewById(R.id.paymentLayout).performClick();
        Intent wallet = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreditCardPaymentActivity.class.getName(), wallet.getComponent().getClassName());
        // Index 2 is the card added above, after the Visa and the gift card.
        CreditCard chosen = backend.service().getPaymentInstruments().execute().body().getPaymentInstruments().get(2);
        // The chosen card comes back in the "extra_default_card" extra. The label changes at once,
        // with no wait.
        shadowOf(screen).receiveResult(wallet, Activity.RESULT_OK, new Intent().putExtra("extra_default_card", chosen));
        assertEquals("Work card ****5555", card.getText().toString());

        screen.findViewById(R.id.paymentButton).performClick();
        Intent confirmation = BackendRule.started(screen);
        assertEquals(SendGiftCardConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        JsonNode sent = backend.backend().state().list("sentGiftCards").get(0);
        // The confirmation's card_number is the identifier the backend gave the new card, and that
        // card holds the full 25.00.
        assertEquals(sent.path("cardIdentifier").asText(), confirmation.getStringExtra("card_number"));
        assertEquals("25.00", sent.path("balance").asText());
        assertEquals("bo@example.com", sent.path("recipientEmail").asText());
        assertEquals("$25.00", confirmation.getStringExtra("amount"));
    }

    @Test
    public void theBackendsRefusalIsShown() throws Exception {
        SendGiftCardPayment screen = open("25");
        TextView card = screen.findViewById(R.id.textViewActivitySendGiftCardPayment);
        waitUntil(() -> card.getText().toString().equals("Visa ****4242"));
        // The Visa is deleted after the screen has chosen it, so the payment carries a card the
        // backend no longer knows. The backend refuses it with "Unknown payment card" and records
        // nothing.
        backend.service().deletePaymentInstrument("pi-visa-4242").execute();
        screen.findViewById(R.id.paymentButton).performClick();
        waitUntil(() -> "Unknown payment card".equals(BackendRule.alertMessage(screen)));
        assertTrue(backend.backend().state().list("sentGiftCards").isEmpty());
    }

    @Test
    public void theDrawersSendAGiftCardOpensTheFormWhichRefusesWhatThePurchaseRefuses() {
        backend.saveSession();
        AppCompatActivity home = BackendRule.launch();
        ListView drawer = home.findViewById(R.id.left_drawer);
        // "Send a gift card" is the second-to-last drawer entry. Requiring more than one entry
        // keeps count - 2 a valid index.
        waitUntil(() -> drawer.getCount() > 1 && "Send a gift card".equals(drawer.getItemAtPosition(drawer.getCount() - 2)));
        drawer.performItemClick(null, drawer.getCount() - 2, 0);
        Intent started = BackendRule.started(home);
        assertEquals(SendGiftCardFormActivity.class.getName(), started.getComponent().getClassName());
        SendGiftCardFormActivity form = (SendGiftCardFormActivity) BackendRule.start(started);

        // 350 is above the $200 limit and the email is empty, so both fields show an error while
        // the filled sender field shows none.
        fill(form, "350", "");
        assertEquals("Enter an amount from $5 to $200", field(form, R.id.send_gift_card_form_amount).getError().toString());
        assertEquals("Please fill this in", field(form, R.id.send_gift_card_form_email).getError().toString());
        assertNull(field(form, R.id.send_gift_card_form_sender).getError());
        // "." is no number, so the amount error stays, and the form starts nothing.
        fill(form, ".", "bo@example.com");
        assertEquals("Enter an amount from $5 to $200", field(form, R.id.send_gift_card_form_amount).getError().toString());
        assertNull("nothing is paid", shadowOf(form).getNextStartedActivity());

        // 200 is the upper limit and is accepted. amountExtra carries it in thousandths: 200 ×
        // 1000 = 200000.
        fill(form, "200", "bo@example.com");
        Intent payment = shadowOf(form).getNextStartedActivity();
        assertEquals(SendGiftCardPayment.class.getName(), payment.getComponent().getClassName());
        assertEquals(200000, payment.getIntExtra(SendGiftCardPayment.amountExtra, 0));
    }

    /** From the send-a-gift-card form, as the drawer opens it. */
    private static SendGiftCardPayment open(String amount) {
        // The form is started directly rather than from the drawer, and the intent it starts
        // becomes the payment screen.
        SendGiftCardFormActivity form = (SendGiftCardFormActivity) BackendRule.start(
                new Intent(DraviviaAplication.getDraviviaAplicationInstance(), SendGiftCardFormActivity.class));
        fill(form, amount, "bo@example.com");
        return (SendGiftCardPayment) BackendRule.start(BackendRule.started(form));
    }

    /** Fills in the form for Ann to send Bo a card, and goes on. */
    private static void fill(SendGiftCardFormActivity form, String amount, String email) {
        field(form, R.id.send_gift_card_form_amount).setText(amount);
        field(form, R.id.send_gift_card_form_sender).setText("Ann");
        field(form, R.id.send_gift_card_form_receiver).setText("Bo");
        field(form, R.id.send_gift_card_form_email).setText(email);
        field(form, R.id.send_gift_card_form_message).setText("Happy birthday");
        // Pressing continue validates the fields and starts the payment screen only when they all
        // pass.
        form.findViewById(R.id.send_gift_card_form_continue).performClick();
    }

    private static EditText field(SendGiftCardFormActivity form, int id) {
        return form.findViewById(id);
    }
}
