package com.dravivia.sdk.network

import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityRequest
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityResponse
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.oauth.AuthenticationRequest
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse
import com.dravivia.sdk.data.jackson.oauth.RefreshAuthenticationRequest
import com.dravivia.sdk.data.jackson.order.ImHereRequest
import com.dravivia.sdk.data.jackson.order.ImHereResponse
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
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

    // Sign-in, home and stores

    @POST("api/oauth/token")
    fun requestAuthenticationToken(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: AuthenticationRequest
    ): Call<AuthenticationResponse>

    @POST("api/oauth/token/refresh")
    fun refreshAuthenticationToken(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: RefreshAuthenticationRequest
    ): Call<AuthenticationResponse>

    /** Body: userName, provider (GOOGLE, APPLE) and the provider's ID token as jwt. */
    @POST("api/oauth/social")
    fun requestSocialSignIn(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: Map<String, String?>
    ): Call<AuthenticationResponse>

    /** Body: the session's access token as token. */
    @POST("api/oauth/logout")
    fun logout(@Body request: Map<String, String?>): Call<Void>

    /** Body: the account's email. */
    @POST("api/users/verification/resend")
    fun resendVerificationCode(@Body request: Map<String, String?>): Call<Void>

    @GET("api/users/me")
    fun getUserDetails(): Call<UserDetailsResponse>

    @PUT("api/users/me")
    fun updateUserDetails(@Body request: UpdateUserDetailsRequest): Call<UpdateUserDetailsResponse>

    @GET("api/points/balance")
    fun getPointBalance(): Call<PointBalanceResponse>

    @GET("api/points/expiring/{noOfDays}")
    fun getNextExpiringPoints(@Path("noOfDays") noOfDays: Int): Call<NextExpiringPointsResponse>

    @GET("api/config/{clientId}")
    fun getApplicationConfiguration(@Path("clientId") clientId: String): Call<AppConfigResponse>

    @POST("api/app/compatibility")
    fun checkAppCompatibility(@Body request: AppCompatibilityRequest): Call<AppCompatibilityResponse>

    @GET("api/content/{currentPage}/{count}")
    fun getAppContent(@Path("currentPage") currentPage: Int, @Path("count") count: Int): Call<AppContentResponse>

    /** The user's open orders; with imHereOnly, those still waiting for the user to arrive. */
    @GET("api/orders/open/{currentPage}/{count}/{imHereOnly}")
    fun getOpenOrders(
        @Path("currentPage") currentPage: Int,
        @Path("count") count: Int,
        @Path("imHereOnly") imHereOnly: Boolean
    ): Call<OrderHistoryResponse>

    @POST("api/orders/imhere")
    fun markImHere(@Body request: ImHereRequest): Call<ImHereResponse>

    @GET("api/giftcards/default")
    fun getDefaultGiftCard(@Header(RECAPTCHA_HEADER) recaptchaToken: String?): Call<GiftCardResponse>

    @POST("api/stores/search")
    fun getStores(@Body request: StoresRequest): Call<StoresResponse>

    @GET("api/stores/{storeId}")
    fun getStore(@Path("storeId") storeId: String): Call<Store>

    companion object {
        const val RECAPTCHA_HEADER = "X-Recaptcha-Token"
    }
}
