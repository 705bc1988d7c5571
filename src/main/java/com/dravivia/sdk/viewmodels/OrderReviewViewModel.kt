/*
 * Links order-review screens to the payment and gift-card repositories, which share one
 * ApiService. Each trigger method launches a coroutine in viewModelScope, which is cancelled when
 * the ViewModel is cleared, and calls a repository method. Results are not returned: they come
 * back through the matching LiveData field, so a screen observes that field and then calls the
 * trigger. Every field maps the repository's stream with a non-null assertion, so a null value
 * posted by a repository throws.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.GiftCardRepository
import com.dravivia.sdk.repositories.common.PaymentRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import kotlinx.coroutines.launch

class OrderReviewViewModel(applicationNetworkService: ApiService) : ViewModel() {

    private val paymentRepository = PaymentRepository(applicationNetworkService)
    private val giftCardRepository = GiftCardRepository(applicationNetworkService)


    /**
     * The map only runs while this field has an active observer.
     */
    val paymentInstrumentsLiveData: LiveData<Either<CardListResponse, DraviviaException>> =
        paymentRepository.creditCardListLiveData.map { it!! }


    /**
     * Unlike the other streams, the failure side here is a String, not a DraviviaException.
     */
    val giftCardBalanceLiveData: LiveData<Either<GiftCardResponse, String>> =
        giftCardRepository.giftCardBalanceLiveData.map { it!! }


    /**
     * The add-value results are wrapped in SingleLiveEvent, while the card list, balance and order
     * streams are not.
     */
    val addValueToGiftCardLiveData: LiveData<SingleLiveEvent<Either<GiftCardResponse, DraviviaException>>> =
        giftCardRepository.addValueToGiftCardLiveData.map { it!! }


    val addValueToGiftCardWithStripeLiveData:
            LiveData<SingleLiveEvent<Either<GiftCardPreparePaymentResponse, DraviviaException>>> =
        giftCardRepository.addValueToGiftCardWithStripeLiveData.map { it!! }


    val initializeOrderLiveData: LiveData<Either<InitPaymentResponse, DraviviaException>> =
        paymentRepository.initializeOrderLiveData.map { it!! }


    fun getPaymentInstruments() {
        viewModelScope.launch {
            paymentRepository.getCreditCardList()
        }
    }

    fun getGiftCardBalance(cardId: String) {
        viewModelScope.launch {
            giftCardRepository.getGiftCardBalance(cardId)
        }
    }

    /**
     * recaptchaToken may be null and is passed through unchanged.
     */
    fun addValueToGiftCard(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) {
        viewModelScope.launch {
            giftCardRepository.addValueToGiftCard(recaptchaToken, giftCardPurchaseRequest)
        }
    }

    fun addValueToGiftCardWithStripe(recaptchaToken: String?, giftCardPurchaseRequest: GiftCardPurchaseRequest) {
        viewModelScope.launch {
            giftCardRepository.addValueToGiftCardWithStripe(recaptchaToken, giftCardPurchaseRequest)
        }
    }


    /**
     * The response is delivered through initializeOrderLiveData.
     */
    fun initializeOrder(initPaymentRequest: InitPaymentRequest) {
        viewModelScope.launch {
            paymentRepository.initializeOrder(initPaymentRequest)
        }
    }


}
