package com.ce.android.base.app.wallet;

import static com.ce.android.base.app.testing.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
        backend.service().addPaymentInstrument(null, mastercard).execute();
        SendGiftCardPayment screen = open("25");
        TextView card = screen.findViewById(R.id.textViewActivitySendGiftCardPayment);
        waitUntil(() -> card.getText().toString().equals("Visa ****4242"));
        assertEquals("$25.00", ((TextView) screen.findViewById(R.id.amountValueTextView)).getText().toString());

        screen.findViewById(R.id.paymentLayout).performClick();
        Intent wallet = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreditCardPaymentActivity.class.getName(), wallet.getComponent().getClassName());
        CreditCard chosen = backend.service().getPaymentInstruments().execute().body().getPaymentInstruments().get(2);
        shadowOf(screen).receiveResult(wallet, Activity.RESULT_OK, new Intent().putExtra("extra_default_card", chosen));
        assertEquals("Work card ****5555", card.getText().toString());

        screen.findViewById(R.id.paymentButton).performClick();
        Intent confirmation = BackendRule.started(screen);
        assertEquals(SendGiftCardConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        JsonNode sent = backend.backend().state().list("sentGiftCards").get(0);
        assertEquals(sent.path("cardIdentifier").asText(), confirmation.getStringExtra("card_number"));
        assertEquals("25.00", sent.path("balance").asText());
        assertEquals("bo@example.com", sent.path("recipientEmail").asText());
        assertEquals("$25.00", confirmation.getStringExtra("amount"));
    }

    @Test
    public void theBackendsRefusalIsShown() {
        SendGiftCardPayment screen = open("");
        TextView card = screen.findViewById(R.id.textViewActivitySendGiftCardPayment);
        waitUntil(() -> card.getText().toString().equals("Visa ****4242"));
        screen.findViewById(R.id.paymentButton).performClick();
        waitUntil(() -> "Amount must be a positive number".equals(BackendRule.alertMessage(screen)));
        assertTrue(backend.backend().state().list("sentGiftCards").isEmpty());
    }

    /** From the send-a-gift-card form, as the drawer opens it. */
    private static SendGiftCardPayment open(String amount) {
        SendGiftCardFormActivity form = (SendGiftCardFormActivity) BackendRule.start(
                new Intent(DraviviaAplication.getDraviviaAplicationInstance(), SendGiftCardFormActivity.class));
        ((EditText) form.findViewById(R.id.send_gift_card_form_amount)).setText(amount);
        ((EditText) form.findViewById(R.id.send_gift_card_form_sender)).setText("Ann");
        ((EditText) form.findViewById(R.id.send_gift_card_form_receiver)).setText("Bo");
        ((EditText) form.findViewById(R.id.send_gift_card_form_email)).setText("bo@example.com");
        ((EditText) form.findViewById(R.id.send_gift_card_form_message)).setText("Happy birthday");
        form.findViewById(R.id.send_gift_card_form_continue).performClick();
        return (SendGiftCardPayment) BackendRule.start(BackendRule.started(form));
    }
}
