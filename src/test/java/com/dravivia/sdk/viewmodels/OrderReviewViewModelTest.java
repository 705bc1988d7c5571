/*
 * Tests call OrderReviewViewModel directly against BackendRule's service, with no screen. Each
 * call hands await a LiveData and the action that fills it, and left or right takes the success or
 * the error side of the result. Some results come wrapped in an event and are read with
 * getContentIfNotHandled. balance() reads a gift card's balance through the view model, so the
 * tests can show that failed or only prepared top-ups leave it unchanged.
 */
package com.dravivia.sdk.viewmodels;

import static com.ce.android.base.app.testing.BackendRule.await;
import static com.ce.android.base.app.testing.BackendRule.left;
import static com.ce.android.base.app.testing.BackendRule.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ce.android.base.app.testing.BackendRule;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderReviewViewModelTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private OrderReviewViewModel viewModel;

    @Before
    public void setUp() {
        // Built on the backend's service, so every view model request reaches that backend.
        viewModel = new OrderReviewViewModel(backend.service());
    }

    @Test
    public void listsTheSignedInUsersCards() {
        // The Visa ending 4242 is first and is the default card; the gift card is second.
        List<CreditCard> cards = left(await(viewModel.getPaymentInstrumentsLiveData(), viewModel::getPaymentInstruments))
                .getPaymentInstruments();
        assertEquals(2, cards.size());
        assertEquals("4242", cards.get(0).getLastFour());
        assertTrue(cards.get(0).getIsDefault());
        assertEquals("GIFT_CARD", cards.get(1).getPaymentType());
    }

    @Test
    public void aRequestWithAnUnknownTokenIsRefused() {
        // Swapping in a token the backend never issued makes the next request fail with 401.
        SDKContext.getContextInstance().setAccessToken("expired-token");
        DraviviaException error = right(await(viewModel.getPaymentInstrumentsLiveData(), viewModel::getPaymentInstruments));
        assertEquals(401, error.getStatusCode());
    }

    @Test
    public void readsAGiftCardBalance() {
        assertEquals("5.00", balance("pi-gift-0001"));
        // Another user's card is unknown to this one; the error names the card.
        assertEquals("pi-gift-0002", right(await(viewModel.getGiftCardBalanceLiveData(),
                () -> viewModel.getGiftCardBalance("pi-gift-0002"))));
    }

    @Test
    public void addingValueGrowsTheBalance() {
        // The amount is in thousandths: 12500 adds 12.50 to the 5.00 balance, giving 17.50. Both
        // the answer and a fresh read show the new balance.
        GiftCardPurchaseRequest request = topUp("pi-gift-0001", "12500");
        assertEquals("17.50", left(await(viewModel.getAddValueToGiftCardLiveData(),
                () -> viewModel.addValueToGiftCard(null, request)).getContentIfNotHandled()).getCardAccountBalance());
        assertEquals("17.50", balance("pi-gift-0001"));
    }

    @Test
    public void addingValueWithoutAnAmountOrToAnUnknownCardFails() {
        // A null amount fails with 400 and an unknown card with 404. The final balance read shows
        // that neither call changed the card.
        DraviviaException noAmount = right(await(viewModel.getAddValueToGiftCardLiveData(),
                () -> viewModel.addValueToGiftCard(null, topUp("pi-gift-0001", null))).getContentIfNotHandled());
        assertEquals(400, noAmount.getStatusCode());
        assertEquals("Amount is required", noAmount.getErrorMessage());
        DraviviaException unknownCard = right(await(viewModel.getAddValueToGiftCardLiveData(),
                () -> viewModel.addValueToGiftCard(null, topUp("pi-gift-9999", "1000"))).getContentIfNotHandled());
        assertEquals(404, unknownCard.getStatusCode());
        assertEquals("5.00", balance("pi-gift-0001"));
    }

    @Test
    public void aStripeTopUpIsPreparedForTheAppToConfirm() {
        Map<String, String> attributes = left(await(viewModel.getAddValueToGiftCardWithStripeLiveData(),
                () -> viewModel.addValueToGiftCardWithStripe(null, topUp("pi-gift-0001", "10000")))
                .getContentIfNotHandled()).getAttributes();
        // The client secret is the transaction id followed by "_secret". The balance stays at
        // 5.00, since the Stripe top-up is only prepared here.
        assertEquals(attributes.get("draviviaTxId") + "_secret", attributes.get("clientSecret"));
        assertEquals("5.00", balance("pi-gift-0001"));
    }

    @Test
    public void initialisesAnOrdersPayment() {
        // POOL_ACCOUNT_MERCHANT is a merchant the backend knows and gets attributes back;
        // NO_SUCH_MERCHANT gets 404.
        Map<String, String> attributes = left(await(viewModel.getInitializeOrderLiveData(),
                () -> viewModel.initializeOrder(initPayment("POOL_ACCOUNT_MERCHANT")))).getAttributes();
        assertEquals("false", attributes.get("recache"));
        assertNotNull(attributes.get("clientSecret"));
        assertEquals(404, right(await(viewModel.getInitializeOrderLiveData(),
                () -> viewModel.initializeOrder(initPayment("NO_SUCH_MERCHANT")))).getStatusCode());
    }

    private String balance(String paymentInstrumentId) {
        return left(await(viewModel.getGiftCardBalanceLiveData(), () -> viewModel.getGiftCardBalance(paymentInstrumentId)))
                .getCardAccountBalance();
    }

    /**
     * Every top-up pays with the Visa token. A null amount is passed through unchanged, which the
     * missing-amount test relies on.
     */
    private static GiftCardPurchaseRequest topUp(String paymentInstrumentId, String amount) {
        GiftCardPurchaseRequest request = new GiftCardPurchaseRequest();
        request.setCardIdentifier(paymentInstrumentId);
        request.setAmount(amount);
        request.setPaymentToken("tok-visa-4242");
        request.setPaymentType("CARD_NOT_PRESENT");
        request.setSourceType("MOBILE");
        return request;
    }

    /**
     * Sends the CLIENT_ID attribute with the POOL_ACCOUNT type for the merchant given.
     */
    private static InitPaymentRequest initPayment(String merchantId) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("CLIENT_ID", "client-dev");
        return new InitPaymentRequest(attributes, merchantId, "POOL_ACCOUNT", null);
    }
}
