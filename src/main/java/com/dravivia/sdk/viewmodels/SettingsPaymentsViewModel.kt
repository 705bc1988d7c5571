/*
 * Forwards each screen action to PaymentRepository or GiftCardRepository, which both use the
 * ApiService passed in. No call returns a value: each only starts a request, and its answer later
 * lands on one of the properties below. Card-list and initialisation results stay plain, so a view
 * that observes again gets the last value again. Purchase and add-existing results are wrapped so
 * that only one observer acts on them.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.GiftCardRepository
import com.dravivia.sdk.repositories.common.PaymentRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

/**
 * The saved payments screen: the user's cards and gift cards with their balances, the payment
 * initialisation that adding a card needs, buying a gift card and adding an existing one.
 */
class SettingsPaymentsViewModel(applicationNetworkService: ApiService) : BaseViewModel() {

    private val paymentRepository = PaymentRepository(applicationNetworkService)
    private val giftCardRepository = GiftCardRepository(applicationNetworkService)

    /**
     * These are the repositories' own LiveData, read once at construction, so results from any
     * call made through the same repository reach these observers.
     */
    val paymentInstrumentsLiveData: LiveData<Either<CardListResponse, DraviviaException>> =
        paymentRepository.creditCardListLiveData

    /** Right carries the payment instrument id of the card whose balance could not be had. */
    val giftCardBalanceLiveData: LiveData<Either<GiftCardResponse, String>> =
        giftCardRepository.giftCardBalanceLiveData

    val initializeOrderLiveData: LiveData<Either<InitPaymentResponse, DraviviaException>> =
        paymentRepository.initializeOrderLiveData

    /**
     * The first getContentIfNotHandled call returns the result; later calls, such as after a view
     * re-attaches, get null, so one purchase is not handled twice.
     */
    val purchaseGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        paymentRepository.purchaseGiftCardLiveData

    val addExistingGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        paymentRepository.addExistingGiftCardLiveData

    /**
     * Returns at once; the answer arrives on paymentInstrumentsLiveData, set on the main thread.
     */
    fun getPaymentInstruments() = paymentRepository.getCreditCardList()

    fun getGiftCardBalance(paymentInstrumentId: String) = giftCardRepository.getGiftCardBalance(paymentInstrumentId)

    fun initializeOrder(initPaymentRequest: InitPaymentRequest) = paymentRepository.initializeOrder(initPaymentRequest)

    /**
     * recaptchaToken may be null and is passed to the repository unchanged.
     */
    fun purchaseGiftCard(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) =
        paymentRepository.purchaseGiftCard(recaptchaToken, giftCardPurchaseRequest)

    fun addExistingGiftCard(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) =
        paymentRepository.addExistingGiftCard(recaptchaToken, giftCardPurchaseRequest)
}
