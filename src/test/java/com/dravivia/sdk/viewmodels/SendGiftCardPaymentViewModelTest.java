/*
 * Tests SendGiftCardPaymentViewModel against BackendRule's service. The view model is built in
 * setUp with an order-init request for POOL_ACCOUNT_MERCHANT. Construction itself loads the cards
 * and initialises the order, so the first test passes await no action and only waits for those
 * results. Every purchase sends the same amount and recipient; only the payment token varies.
 */
package com.dravivia.sdk.viewmodels;

import static com.ce.android.base.app.testing.BackendRule.await;
import static com.ce.android.base.app.testing.BackendRule.left;
import static com.ce.android.base.app.testing.BackendRule.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import com.ce.android.base.app.testing.BackendRule;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Recipient;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Sender;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SendGiftCardPaymentViewModelTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private SendGiftCardPaymentViewModel viewModel;

    @Before
    public void setUp() {
        viewModel = new SendGiftCardPaymentViewModel(backend.service(), new InitPaymentRequest(
                Collections.singletonMap("CLIENT_ID", "client-dev"), "POOL_ACCOUNT_MERCHANT", "POOL_ACCOUNT", null));
    }

    @Test
    public void loadsTheCardsAndInitialisesTheOrderOnConstruction() {
        // The null action means await triggers nothing and only waits for what the constructor
        // started.
        assertEquals(2, left(await(viewModel.getCreditCardListLiveData(), null)).getPaymentInstruments().size());
        assertNotNull(left(await(viewModel.getInitializeOrderLiveData(), null)).getAttributes().get("clientSecret"));
    }

    @Test
    public void paysForAGiftCardSentToSomeone() {
        String first = left(await(viewModel.getPaymentStatusLiveData(),
                () -> viewModel.performGiftCardPayment(null, purchase("tok-visa-4242")))).getCardIdentifier();
        String second = left(await(viewModel.getPaymentStatusLiveData(),
                () -> viewModel.performGiftCardPayment(null, purchase("tok-visa-4242")))).getCardIdentifier();
        // Each payment creates a new card with a 16-character identifier, so two identical
        // purchases still get different identifiers.
        assertEquals(16, first.length());
        assertNotEquals(first, second);
    }

    @Test
    public void aPaymentWithACardTheUserHasNotSavedIsRefused() {
        // A token that is not among the user's saved cards is refused with 404.
        DraviviaException error = right(await(viewModel.getPaymentStatusLiveData(),
                () -> viewModel.performGiftCardPayment(null, purchase("tok-someone-else"))));
        assertEquals(404, error.getStatusCode());
        assertEquals("Unknown payment card", error.getErrorMessage());
    }

    @Test
    public void aStripePaymentIsPreparedForTheAppToConfirm() {
        assertNotNull(left(await(viewModel.getStripePaymentStatusLiveData(),
                () -> viewModel.performStripeGiftCardPayment(null, purchase("tok-visa-4242")))).getAttributes().get("draviviaTxId"));
    }

    private static PurchaseGiftCardToSendRequest purchase(String paymentToken) {
        // Builds the same purchase each time, differing only in the payment token the test passes
        // in.
        return new PurchaseGiftCardToSendRequest(25000, "Ann", false, "POOL_ACCOUNT", paymentToken,
                new Recipient("bo@example.com", "Bo", "Happy birthday"),
                new Sender("ann@example.com", "Ann", "Lee", "5550100"));
    }
}
