/*
 * Drives payment for a gift card that is being sent. It wraps a PaymentRepository built from the
 * given ApiService and exposes four LiveData streams that are mapped from the repository's own
 * streams. Building the object at once starts fetching the saved cards and initializing the order
 * with the given request. The payment methods are called later by the UI, and every result reaches
 * callers through the LiveData fields, not as return values.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope

import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.PaymentRepository
import com.dravivia.sdk.utility.Either

import kotlinx.coroutines.launch

class SendGiftCardPaymentViewModel(
    applicationNetworkService: ApiService,
    initPaymentRequest: InitPaymentRequest
) : BaseViewModel() {

    private val paymentRepository = PaymentRepository(applicationNetworkService)

    val creditCardListLiveData: LiveData<Either<CardListResponse, DraviviaException>>

    val initializeOrderLiveData: LiveData<Either<InitPaymentResponse, DraviviaException>>

    val paymentStatusLiveData: LiveData<Either<PurchaseGiftCardToSendResponse, DraviviaException>>

    val stripePaymentStatusLiveData: LiveData<Either<GiftCardPreparePaymentResponse, DraviviaException>>

    init {
        // Each mapping only asserts that the value is not null, so a null emitted by the
        // repository stream throws NullPointerException when it is delivered to an active
        // observer.
        creditCardListLiveData = Transformations.map(paymentRepository.getCreditCardListLiveData()) {
            return@map it!!
        }

        initializeOrderLiveData = Transformations.map(paymentRepository.getInitializeOrderLiveData()) {
            return@map it!!
        }

        paymentStatusLiveData = Transformations.map(paymentRepository.getPaymentStatusLiveData()) {
            return@map it!!
        }

        stripePaymentStatusLiveData = Transformations.map(paymentRepository.getStripePaymentStatusLiveData()) {
            return@map it!!
        }

        // These calls come after all four fields are assigned, so results already exist in the
        // streams that observers attach to afterwards.
        getCreditCardList()

        initializeOrder(initPaymentRequest)
    }

    private fun getCreditCardList() {
        // The coroutine is cancelled when the view model is cleared, so a request still running at
        // that point is dropped.
        viewModelScope.launch {
            paymentRepository.getCreditCardList()
        }
    }

    /**
     * Each call launches a new coroutine with no de-duplication, so repeated calls send repeated
     * requests.
     */
    fun initializeOrder(initPaymentRequest: InitPaymentRequest) {
        viewModelScope.launch {
             paymentRepository.initializeOrder(initPaymentRequest)
        }
    }

    /**
     * The outcome arrives through paymentStatusLiveData. A null recaptchaToken is passed on
     * unchanged.
     */
    fun performGiftCardPayment(
        recaptchaToken: String?,
        purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest
    ) {
        viewModelScope.launch {
           paymentRepository.performThePaymentForGiftCard(recaptchaToken,purchaseGiftCardToSendRequest)
        }
    }

    /**
     * Same calling pattern as performGiftCardPayment, but it goes through the repository's Stripe
     * payment call.
     */
    fun performStripeGiftCardPayment(
        recaptchaToken: String?,
        purchaseGiftCardToSendRequest: PurchaseGiftCardToSendRequest
    ) {
        viewModelScope.launch {
            paymentRepository.performTheStripePaymentForGiftCard(recaptchaToken,purchaseGiftCardToSendRequest)
        }
    }
}
