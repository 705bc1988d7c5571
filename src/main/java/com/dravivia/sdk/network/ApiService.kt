package com.dravivia.sdk.network

import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The backend's HTTP/JSON endpoints. Paths are relative to SDKContext's base URL; NetworkClient
 * adds the bearer token. A null reCAPTCHA token leaves its header out.
 */
interface ApiService {

    // Payments

    @GET("api/payments/instruments")
    fun getPaymentInstruments(): Call<CardListResponse>

    @POST("api/payments/init")
    fun initializePayment(@Body request: InitPaymentRequest): Call<InitPaymentResponse>

    // Gift cards

    @GET("api/giftcards/{paymentInstrumentId}/balance")
    fun getGiftCardBalance(@Path("paymentInstrumentId") paymentInstrumentId: String): Call<GiftCardResponse>

    @POST("api/giftcards/value")
    fun addValueToGiftCard(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: GiftCardPurchaseRequest
    ): Call<GiftCardResponse>

    @POST("api/giftcards/value/prepare")
    fun prepareAddValueToGiftCard(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: GiftCardPurchaseRequest
    ): Call<GiftCardPreparePaymentResponse>

    @POST("api/giftcards/send")
    fun purchaseGiftCardToSend(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: PurchaseGiftCardToSendRequest
    ): Call<PurchaseGiftCardToSendResponse>

    @POST("api/giftcards/send/prepare")
    fun preparePurchaseGiftCardToSend(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: PurchaseGiftCardToSendRequest
    ): Call<GiftCardPreparePaymentResponse>

    companion object {
        const val RECAPTCHA_HEADER = "X-Recaptcha-Token"
    }
}
