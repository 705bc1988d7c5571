package com.dravivia.sdk.network

import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.data.jackson.payment.MakePaymentRequest
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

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

    // Payments: order payments, saved cards, gift cards bought or added to the wallet

    @POST("api/orders/{orderId}/payments")
    fun makePayment(
        @Path("orderId") orderId: String,
        @Header(LANGUAGE_HEADER) languageCode: String?,
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: MakePaymentRequest
    ): Call<MakePaymentResponse>

    @POST("api/orders/{orderId}/payments/prepare")
    fun preparePayment(
        @Path("orderId") orderId: String,
        @Query("googlePay") forGooglePay: Boolean,
        @Header(LANGUAGE_HEADER) languageCode: String?,
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: MakePaymentRequest
    ): Call<MakePaymentResponse>

    /** A guest's payment (no session), paid with a one-time card token, a gift card or in store. */
    @POST("api/orders/{orderId}/payments/guest")
    fun makeGuestPayment(
        @Path("orderId") orderId: String,
        @Header(LANGUAGE_HEADER) languageCode: String?,
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: MakePaymentRequest
    ): Call<MakePaymentResponse>

    @POST("api/orders/{orderId}/payments/guest/prepare")
    fun prepareGuestPayment(
        @Path("orderId") orderId: String,
        @Query("googlePay") forGooglePay: Boolean,
        @Header(LANGUAGE_HEADER) languageCode: String?,
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: MakePaymentRequest
    ): Call<MakePaymentResponse>

    @POST("api/payments/instruments")
    fun addPaymentInstrument(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body card: CreditCard
    ): Call<CreditCard>

    @DELETE("api/payments/instruments/{paymentInstrumentId}")
    fun deletePaymentInstrument(@Path("paymentInstrumentId") paymentInstrumentId: String): Call<CardListResponse>

    @POST("api/giftcards/purchase")
    fun purchaseGiftCard(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: GiftCardPurchaseRequest
    ): Call<GiftCardResponse>

    @POST("api/giftcards/purchase/prepare")
    fun preparePurchaseGiftCard(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: GiftCardPurchaseRequest
    ): Call<GiftCardPreparePaymentResponse>

    @POST("api/giftcards/existing")
    fun addExistingGiftCard(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: GiftCardPurchaseRequest
    ): Call<GiftCardResponse>

    companion object {
        const val RECAPTCHA_HEADER = "X-Recaptcha-Token"
        const val LANGUAGE_HEADER = "Accept-Language"
    }
}
