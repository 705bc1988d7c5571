/*
 * Wraps the backend's gift-card calls in LiveData. Each public method enqueues one ApiService
 * request, and its EitherCallback result is stored in the matching field, which observers read
 * through the getters. Balance answers are kept as plain values, while add-value answers are
 * wrapped in a new SingleLiveEvent each time. Every store goes through setValue, which LiveData
 * allows only on the main thread; NetworkClient's callback executor delivers answers there.
 */
package com.dravivia.sdk.repositories.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.utility.SingleLiveEvent;

/**
 * Gift-card balances and adding value to a gift card. A failed balance look-up answers Right with
 * the card's payment instrument id, so a list can mark that card.
 */
public class GiftCardRepository {

    private final ApiService apiService;

    /**
     * Not an event: the latest balance answer stays as the value, and a new observer gets it
     * again. Its Right side is a String, the instrument id, not an exception.
     */
    private final MutableLiveData<Either<GiftCardResponse, String>> giftCardBalanceLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> addValueToGiftCardLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<GiftCardPreparePaymentResponse, DraviviaException>>> addValueToGiftCardWithStripeLiveData = new MutableLiveData<>();

    public GiftCardRepository(ApiService apiService) {
        this.apiService = apiService;
    }

    public LiveData<Either<GiftCardResponse, String>> getGiftCardBalanceLiveData() {
        return giftCardBalanceLiveData;
    }

    public LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> getAddValueToGiftCardLiveData() {
        return addValueToGiftCardLiveData;
    }

    public LiveData<SingleLiveEvent<Either<GiftCardPreparePaymentResponse, DraviviaException>>> getAddValueToGiftCardWithStripeLiveData() {
        return addValueToGiftCardWithStripeLiveData;
    }

    /**
     * A Left already holds the GiftCardResponse on the same side, so the double cast only retypes
     * the unused Right parameter. Any Right, whether an HTTP error or a network failure, is
     * replaced by Right(paymentInstrumentId), which drops the status and message. For example, a
     * failed look-up of "abc" posts Right("abc").
     */
    @SuppressWarnings("unchecked")
    public void getGiftCardBalance(String paymentInstrumentId) {
        apiService.getGiftCardBalance(paymentInstrumentId).enqueue(new EitherCallback<>(result ->
                giftCardBalanceLiveData.setValue(result instanceof Either.Left
                        ? (Either<GiftCardResponse, String>) (Either<?, ?>) result
                        : Either.right(paymentInstrumentId))));
    }

    public void addValueToGiftCard(String recaptchaToken, GiftCardPurchaseRequest request) {
        // Each answer gets its own SingleLiveEvent, so two identical answers still count as two
        // events.
        apiService.addValueToGiftCard(recaptchaToken, request).enqueue(new EitherCallback<>(result ->
                addValueToGiftCardLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    /**
     * Stripe brands: the backend prepares the payment, which the app then confirms with Stripe.
     */
    public void addValueToGiftCardWithStripe(String recaptchaToken, GiftCardPurchaseRequest request) {
        // Sends the same token and request as addValueToGiftCard but to the prepare endpoint; only
        // the response type differs.
        apiService.prepareAddValueToGiftCard(recaptchaToken, request).enqueue(new EitherCallback<>(result ->
                addValueToGiftCardWithStripeLiveData.setValue(new SingleLiveEvent<>(result))));
    }
}
