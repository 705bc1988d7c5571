package com.dravivia.sdk.repositories.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.utility.SingleLiveEvent;

import retrofit2.Call;

/**
 * The user's wallet: adding an existing gift card by its number, buying one, deleting a card and
 * marking one default. Each call returns at once; its result arrives on the matching LiveData, on
 * the main thread.
 */
public class WalletRepository {

    private final ApiService apiService;

    private final MutableLiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> addExistingGiftCardLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> purchaseGiftCardLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<CreditCard, DraviviaException>>> deletePaymentInstrumentLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<CreditCard, DraviviaException>>> defaultPaymentInstrumentLiveData = new MutableLiveData<>();

    public WalletRepository(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * Without a cardIdentifier the request buys a new gift card; with one it adds value to that
     * gift card of the user's (its payment instrument id).
     */
    public static Call<GiftCardResponse> purchaseGiftCardCall(ApiService apiService, String recaptchaToken, GiftCardPurchaseRequest request) {
        return request.getCardIdentifier() == null
                ? apiService.purchaseGiftCard(recaptchaToken, request)
                : apiService.addValueToGiftCard(recaptchaToken, request);
    }

    public LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> getAddExistingGiftCardLiveData() {
        return addExistingGiftCardLiveData;
    }

    public LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> getPurchaseGiftCardLiveData() {
        return purchaseGiftCardLiveData;
    }

    public LiveData<SingleLiveEvent<Either<CreditCard, DraviviaException>>> getDeletePaymentInstrumentLiveData() {
        return deletePaymentInstrumentLiveData;
    }

    public LiveData<SingleLiveEvent<Either<CreditCard, DraviviaException>>> getDefaultPaymentInstrumentLiveData() {
        return defaultPaymentInstrumentLiveData;
    }

    /** The request's paymentToken is the gift card's number, its cardSecurityCode the PIN. */
    public void addExistingGiftCard(String recaptchaToken, GiftCardPurchaseRequest request) {
        apiService.addExistingGiftCard(recaptchaToken, request).enqueue(new EitherCallback<>(result ->
                addExistingGiftCardLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    public void purchaseGiftCard(String recaptchaToken, GiftCardPurchaseRequest request) {
        purchaseGiftCardCall(apiService, recaptchaToken, request).enqueue(new EitherCallback<>(result ->
                purchaseGiftCardLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    public void deletePaymentInstrument(String paymentInstrumentId) {
        apiService.deletePaymentInstrument(paymentInstrumentId).enqueue(new EitherCallback<>(result ->
                deletePaymentInstrumentLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    /** The card becomes the default of its kind: gift card or payment card. */
    public void setDefaultPaymentInstrument(String paymentInstrumentId) {
        apiService.setDefaultPaymentInstrument(paymentInstrumentId).enqueue(new EitherCallback<>(result ->
                defaultPaymentInstrumentLiveData.setValue(new SingleLiveEvent<>(result))));
    }
}
