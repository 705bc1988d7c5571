package com.dravivia.sdk.repositories.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.utility.SingleLiveEvent;

/**
 * Saved cards (listing, saving, deleting), order payment initialisation, gift cards bought to send,
 * bought for the wallet or added to it. Each call returns at once; its result arrives on the
 * matching LiveData, on the main thread.
 */
public class PaymentRepository {

    private final ApiService apiService;

    private final MutableLiveData<Either<CardListResponse, DraviviaException>> creditCardListLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<InitPaymentResponse, DraviviaException>> initializeOrderLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<PurchaseGiftCardToSendResponse, DraviviaException>> paymentStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<GiftCardPreparePaymentResponse, DraviviaException>> stripePaymentStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> addCreditCardLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<CardListResponse, DraviviaException>> deleteCreditCardLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<CreditCard, DraviviaException>> updateCreditCardLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> purchaseGiftCardLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> addExistingGiftCardLiveData = new MutableLiveData<>();

    public PaymentRepository(ApiService apiService) {
        this.apiService = apiService;
    }

    public LiveData<Either<CardListResponse, DraviviaException>> getCreditCardListLiveData() {
        return creditCardListLiveData;
    }

    public LiveData<Either<InitPaymentResponse, DraviviaException>> getInitializeOrderLiveData() {
        return initializeOrderLiveData;
    }

    public LiveData<Either<PurchaseGiftCardToSendResponse, DraviviaException>> getPaymentStatusLiveData() {
        return paymentStatusLiveData;
    }

    public LiveData<Either<GiftCardPreparePaymentResponse, DraviviaException>> getStripePaymentStatusLiveData() {
        return stripePaymentStatusLiveData;
    }

    public void getCreditCardList() {
        apiService.getPaymentInstruments().enqueue(new EitherCallback<>(creditCardListLiveData::setValue));
    }

    public void initializeOrder(InitPaymentRequest initPaymentRequest) {
        apiService.initializePayment(initPaymentRequest).enqueue(new EitherCallback<>(initializeOrderLiveData::setValue));
    }

    public void performThePaymentForGiftCard(String recaptchaToken, PurchaseGiftCardToSendRequest request) {
        apiService.purchaseGiftCardToSend(recaptchaToken, request).enqueue(new EitherCallback<>(paymentStatusLiveData::setValue));
    }

    /**
     * Stripe brands: the backend prepares the payment, which the app then confirms with Stripe.
     */
    public void performTheStripePaymentForGiftCard(String recaptchaToken, PurchaseGiftCardToSendRequest request) {
        apiService.preparePurchaseGiftCardToSend(recaptchaToken, request).enqueue(new EitherCallback<>(stripePaymentStatusLiveData::setValue));
    }

    public LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> getAddCreditCardLiveData() {
        return addCreditCardLiveData;
    }

    /** The user's cards left after a deletion. */
    public LiveData<Either<CardListResponse, DraviviaException>> getDeleteCreditCardLiveData() {
        return deleteCreditCardLiveData;
    }

    public LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> getPurchaseGiftCardLiveData() {
        return purchaseGiftCardLiveData;
    }

    public LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> getAddExistingGiftCardLiveData() {
        return addExistingGiftCardLiveData;
    }

    /**
     * Saves a card (its gateway token) to the user's account; true once the backend holds it.
     */
    public void addCreditCard(String recaptchaToken, CreditCard card) {
        apiService.addPaymentInstrument(recaptchaToken, card).enqueue(new EitherCallback<>(result ->
                addCreditCardLiveData.setValue(new SingleLiveEvent<>(result instanceof Either.Right
                        ? Either.right(((Either.Right<CreditCard, DraviviaException>) result).getValue())
                        : Either.left(true)))));
    }

    public void deleteCreditCard(String paymentInstrumentId) {
        apiService.deletePaymentInstrument(paymentInstrumentId).enqueue(new EitherCallback<>(deleteCreditCardLiveData::setValue));
    }

    /** The card as saved by updateCreditCard. */
    public LiveData<Either<CreditCard, DraviviaException>> getUpdateCreditCardLiveData() {
        return updateCreditCardLiveData;
    }

    /** Saves the card's nickname and default flag on the user's saved card of the same id. */
    public void updateCreditCard(CreditCard card) {
        apiService.updatePaymentInstrument(card.getPaymentInstrumentId(), card).enqueue(new EitherCallback<>(updateCreditCardLiveData::setValue));
    }

    /** Buys a new gift card for the user's wallet, paid with the request's card. */
    public void purchaseGiftCard(String recaptchaToken, GiftCardPurchaseRequest request) {
        apiService.purchaseGiftCard(recaptchaToken, request).enqueue(new EitherCallback<>(result ->
                purchaseGiftCardLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    /** Adds a gift card the user holds (its number and PIN) to the user's wallet. */
    public void addExistingGiftCard(String recaptchaToken, GiftCardPurchaseRequest request) {
        apiService.addExistingGiftCard(recaptchaToken, request).enqueue(new EitherCallback<>(result ->
                addExistingGiftCardLiveData.setValue(new SingleLiveEvent<>(result))));
    }
}
