package com.dravivia.sdk.repositories.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest;
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

/**
 * Saved cards, order payment initialisation and gift cards bought to send. Each call returns at
 * once; its result arrives on the matching LiveData, on the main thread.
 */
public class PaymentRepository {

    private final ApiService apiService;

    private final MutableLiveData<Either<CardListResponse, DraviviaException>> creditCardListLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<InitPaymentResponse, DraviviaException>> initializeOrderLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<PurchaseGiftCardToSendResponse, DraviviaException>> paymentStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<Either<GiftCardPreparePaymentResponse, DraviviaException>> stripePaymentStatusLiveData = new MutableLiveData<>();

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
}
