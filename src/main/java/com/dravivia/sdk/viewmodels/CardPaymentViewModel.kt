/*
 * Gives the card wallet screen its view of two repositories built over one ApiService. Each public
 * function queues a single request through a repository, and the reply comes back on that
 * repository's LiveData, which this class hands on through map. No results are kept here; a value
 * set before a view observes still reaches it once it does.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.GiftCardRepository
import com.dravivia.sdk.repositories.common.PaymentRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * The card wallet: the user's cards and gift-card balances, starting a card-add session with the
 * brand's gateway, saving a card, buying a gift card and adding one the user holds.
 */
class CardPaymentViewModel(applicationNetworkService: ApiService) : ViewModel() {

    /**
     * Each view model makes its own repositories, so these LiveData are not shared with another
     * view model that uses the same repository classes.
     */
    private val paymentRepository = PaymentRepository(applicationNetworkService)
    private val giftCardRepository = GiftCardRepository(applicationNetworkService)

    /**
     * map runs only while this LiveData has an active observer, and !! gives the non-null Either
     * type; a null set on the source would throw here.
     */
    val paymentInstrumentsLiveData: LiveData<Either<CardListResponse, DraviviaException>> =
        paymentRepository.creditCardListLiveData.map { it!! }

    /** Right carries the payment instrument id of the card whose balance could not be had. */
    val giftCardBalanceLiveData: LiveData<Either<GiftCardResponse, String>> =
        giftCardRepository.giftCardBalanceLiveData.map { it!! }

    val initializeOrderLiveData: LiveData<Either<InitPaymentResponse, DraviviaException>> =
        paymentRepository.initializeOrderLiveData.map { it!! }

    /**
     * The SingleLiveEvent passes through as the same object, so content already taken by another
     * reader counts as handled here too; a saved card shows as Left(true).
     */
    val addCreditCardLiveData: LiveData<SingleLiveEvent<Either<Boolean, DraviviaException>>> =
        paymentRepository.addCreditCardLiveData.map { it!! }

    val purchaseGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        paymentRepository.purchaseGiftCardLiveData.map { it!! }

    val addExistingGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        paymentRepository.addExistingGiftCardLiveData.map { it!! }

    fun getPaymentInstruments() {
        // The repository returns once the request is queued, so this coroutine ends at once; after
        // the view model is cleared, launch runs nothing.
        viewModelScope.launch {
            paymentRepository.getCreditCardList()
        }
    }

    /**
     * Replies for several cards share one LiveData, each replacing the last, and a failure names
     * its card only through the Right's id.
     */
    fun getGiftCardBalance(paymentInstrumentId: String) {
        viewModelScope.launch {
            giftCardRepository.getGiftCardBalance(paymentInstrumentId)
        }
    }

    fun initializeOrder(initPaymentRequest: InitPaymentRequest) {
        viewModelScope.launch {
            paymentRepository.initializeOrder(initPaymentRequest)
        }
    }

    /**
     * recaptchaToken may be null and is passed on unchanged.
     */
    fun addCreditCard(recaptchaToken: String?, creditCard: CreditCard) {
        viewModelScope.launch {
            paymentRepository.addCreditCard(recaptchaToken, creditCard)
        }
    }

    fun addExistingGiftCard(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) {
        viewModelScope.launch {
            paymentRepository.addExistingGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }

    /**
     * Buying and adding a held card report on separate LiveData, so both can be pending without
     * one overwriting the other.
     */
    fun purchaseGiftCard(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) {
        viewModelScope.launch {
            paymentRepository.purchaseGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }
}
