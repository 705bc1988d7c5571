package com.dravivia.sdk.network

import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityRequest
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityResponse
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.order.DeliveryInfo
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse
import com.dravivia.sdk.data.jackson.mobilelist.Item
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.order.Order
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest
import com.dravivia.sdk.data.jackson.oauth.AuthenticationRequest
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse
import com.dravivia.sdk.data.jackson.oauth.RefreshAuthenticationRequest
import com.dravivia.sdk.data.jackson.order.ImHereRequest
import com.dravivia.sdk.data.jackson.order.ImHereResponse
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse
import okhttp3.ResponseBody
import com.dravivia.sdk.data.jackson.stores.OutOfStockResponse
import com.dravivia.sdk.data.jackson.payment.MakePaymentRequest
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsRequest
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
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

    /** Saves a card's nickname and whether it is the user's default. */
    @PUT("api/payments/instruments/{paymentInstrumentId}")
    fun updatePaymentInstrument(@Path("paymentInstrumentId") paymentInstrumentId: String, @Body card: CreditCard): Call<CreditCard>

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

    // Wallet: scan to pay and loyalty

    /** Body: "tipAmount", in thousandths of the currency unit. */
    @POST("api/scantopay/instruments")
    fun getScanToPayList(@Body request: Map<String, Int>): Call<ScanToPayCardListResponse>

    /** Body: "tipAmount", in thousandths of the currency unit. */
    @POST("api/scantopay/gratuity")
    fun updateTipAmount(@Body request: Map<String, Int>): Call<ResponseBody>

    /** Body: "count", "currentPage" (from 1) and "loyaltyOnly". */
    @POST("api/loyalty/offers")
    fun getAppOffers(@Body request: Map<String, @JvmSuppressWildcards Any>): Call<AppOffersResponse>

    /** The points the user's milestone loyalty counts, as confirmedPoints. */
    @GET("api/loyalty/points")
    fun getMilestonePoints(): Call<PointBalanceResponse>

    /** The offers the user's pending scan-to-pay check can take. */
    @GET("api/scantopay/offers")
    fun getScanToPayOffers(): Call<OrderOffersResponse>

    /** Applies one of those offers to the pending check, in place of any applied before. */
    @PUT("api/scantopay/offers/{offerId}")
    fun applyScanToPayOffer(@Path("offerId") offerId: String): Call<ResponseBody>

    /** Takes the applied offer off the pending check. */
    @DELETE("api/scantopay/offers/applied")
    fun removeScanToPayOffer(): Call<ResponseBody>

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

    /** Body: firstName, lastName, email and password; answers the new member's session. */
    @POST("api/users")
    fun signUp(
        @Header(RECAPTCHA_HEADER) recaptchaToken: String?,
        @Body request: Map<String, String?>
    ): Call<AuthenticationResponse>

    /** Body: the account's email, to which a password reset is sent. */
    @POST("api/users/password/reset")
    fun requestPasswordReset(@Body request: Map<String, String?>): Call<ResponseBody>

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

    /** One of the user's messages, by its message id. */
    @GET("api/messages/{messageId}")
    fun getMessage(@Path("messageId") messageId: String): Call<MessageDetailBrief>

    /** All the user's orders, newest first, each with its store's name and its total. */
    @GET("api/users/me/orders")
    fun getOrderHistory(): Call<OrderHistoryResponse>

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

    companion object {
        const val RECAPTCHA_HEADER = "X-Recaptcha-Token"
        const val LANGUAGE_HEADER = "Accept-Language"
    }

    // Orders

    @GET("api/stores/{storeId}")
    fun getStoreDetails(@Path("storeId") storeId: String): Call<Store>

    /**
     * The store's pickup and delivery times; a delivery address, when given, is checked against
     * the store's delivery radius.
     */
    @POST("api/stores/{storeId}/availability")
    fun checkOrderAvailability(
        @Path("storeId") storeId: String,
        @Body deliveryInfo: DeliveryInfo
    ): Call<OrderAvailabilityResponse>

    @POST("api/stores/search")
    fun searchStores(@Body request: StoresRequest): Call<StoresResponse>

    @GET("api/addresses")
    fun getAddressList(@Query("clientId") clientId: String?): Call<AddressListResponse>

    @POST("api/addresses")
    fun addAddress(@Body request: AddEditAddressRequest): Call<AddressListResponse>
    // Menu

    @GET("api/stores/{storeId}/catalogs")
    fun getStoreCatalogs(@Path("storeId") storeId: String): Call<Array<CatalogResponse>>

    @GET("api/stores/{storeId}/outofstock")
    fun getOutOfStockItems(@Path("storeId") storeId: String): Call<OutOfStockResponse>

    @GET("api/stores/{storeId}/catalogs/{catalogId}/groups/{groupId}/items/{itemId}")
    fun getItemDetails(
        @Path("storeId") storeId: String,
        @Path("catalogId") catalogId: String,
        @Path("groupId") groupId: String,
        @Path("itemId") itemId: String
    ): Call<Item>

    /** Creates an order, or updates the user's order whose id the request carries. */
    @POST("api/orders")
    fun createOrder(@Body order: Order): Call<CreateOrderResponse>

    /** The order's lines, totals and the quantity ordered of each item. */
    @GET("api/orders/{orderId}")
    fun getOrder(@Path("orderId") orderId: String): Call<AddOrderItemResponse>

    @POST("api/orders/{orderId}/items")
    fun addOrderItems(@Path("orderId") orderId: String, @Body request: AddOrderItemRequest): Call<AddOrderItemResponse>

    @PUT("api/orders/{orderId}/items")
    fun updateOrderItems(@Path("orderId") orderId: String, @Body request: UpdateOrderItemsRequest): Call<OrderUpdateItemResponse>

    /** The totals of the requested line alone, priced in the order's store; the order is not changed. */
    @POST("api/orders/{orderId}/items/price")
    fun getOrderItemPrice(@Path("orderId") orderId: String, @Body request: AddOrderItemRequest): Call<OrderTotal>
}
