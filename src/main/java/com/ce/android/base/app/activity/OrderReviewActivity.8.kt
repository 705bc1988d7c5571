package com.ce.android.base.app.activity

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment.ButtonEvent
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.IBrandProperties
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.viewmodels.OrderReviewViewModel
import java.util.HashMap

class OrderReviewActivity : RootActivity() {

    private var creditCardResultIntent: Intent? = null
    private var giftCardTopUpAmount: String = ""
    private lateinit var viewModel: OrderReviewViewModel
    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null
    private var isGooglePayEnable: Boolean = false
    private var googlePayMerchantId : String? = null
    private var cardResultIntent: Intent? = null
    private var defaultCard: CreditCard? = null
    private var defaultCreditCard: CreditCard? = null
    private val creditCardDetailsForCvvConfiguration = CreditCard()
    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires. Every result goes to handleGoogleOrderResult whatever its
     * result code.
     */
    private val paymentResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { r: ActivityResult ->
            handleGoogleOrderResult(r.data)
        }
    private lateinit var giftCardPurchaseRequest: GiftCardPurchaseRequest

    private fun startPayment(isAutoPay: Boolean) {
        when (paymentType) {
            ButtonEvent.AUTO_PAY_GIFT_CARD, ButtonEvent.AUTO_PAY_CREDIT_CARD -> {
                // The auto-pay path requires cardResultIntent to be already set; it is not built
                // here.
                if (isAutoPay) {
                    val intent = Intent(this@OrderReviewActivity, OrderPaymentActivity::class.java).apply {
                        putExtra("extra_from_review", true)
                        putExtras(cardResultIntent!!)
                    }
                    paymentResult.launch(intent)
                } else if (defaultCard != null) {
                    defaultCard?.let { card ->
                        if (cardResultIntent == null) {
                            cardResultIntent = Intent()
                            // Throws if the launching intent has no "extra_payment_method". For
                            // Moneris with zip-code auth, the instrument id is sent as an
                            // DraviviaToken in place of the card's token.
                            if (intent.getStringExtra("extra_payment_method")!! == "MONERIS" &&
                                DraviviaAplication.getDraviviaAplicationInstance().brand.isZipCodeAuthEnabledOnPayment) {
                                cardResultIntent?.putExtra("extra_order_card_token",
                                    card.paymentInstrumentId)
                                cardResultIntent?.putExtra("extra_order_payment_method_type",
                                    "DraviviaToken")
                            } else {
                                if (paymentType == ButtonEvent.MY_CARD) {
                                    cardResultIntent?.putExtra("extra_order_card_token",
                                        card.paymentInstrumentId)
                                } else {
                                    cardResultIntent?.putExtra("extra_order_card_token",
                                        card.paymentToken)
                                }
                            }
                            cardResultIntent?.putExtra("extra_card_type", card.cardType)
                            cardResultIntent?.putExtra("extra_expiration_month", card.expirationMonth)
                            cardResultIntent?.putExtra("extra_expiration_year", card.expirationYear)
                            cardResultIntent?.putExtra("extra_last_four_digits", card.lastFour)
                        }
                    }
                    val intent = Intent(this@OrderReviewActivity, OrderPaymentActivity::class.java).apply {
                        putExtra("extra_from_review", true)
                        putExtra(
                            "is_from_gift_card_success",
                            paymentType == ButtonEvent.MY_CARD,
                        )
                        putExtras(cardResultIntent!!)
                    }
                    paymentResult.launch(intent)
                } else {
                    openCardSelectionScreen()
                }
            }

            // Wallet payments carry no card extras. Only the wallet type, merchant id and enable
            // flag are passed on.
            ButtonEvent.GOOGLE_PAY, ButtonEvent.APPLE_PAY -> {
                val intent = Intent(this@OrderReviewActivity, OrderPaymentActivity::class.java).apply {
                    putExtra("extra_from_review", true)
                    putExtra("extra_payment_type", paymentType)
                    putExtra("google_pay_merchant_id", googlePayMerchantId)
                    putExtra("extra_is_google_pay_enable", isGooglePayEnable)
                }
                paymentResult.launch(intent)
            }

            else -> {

            }
        }

    }

    private fun startGiftCardTopUp(isAutoPay: Boolean = false) {
        giftCardPurchaseRequest = GiftCardPurchaseRequest()
        giftCardPurchaseRequest?.setClientId(DraviviaAplication.getDraviviaAplicationInstance().clientID)
        giftCardPurchaseRequest.setUserId(OrderManager.getOrderManagerInstance().customer.customerId)
        // The decimal amount is scaled by 1000 and truncated, not rounded; "25.5" becomes "25500".
        // A value that is not a number throws here.
        giftCardPurchaseRequest.setAmount(((giftCardTopUpAmount.toDouble()) * 1000).toInt().toString())

        // With isAutoPay, a missing expiration extra yields -1. Otherwise defaultCreditCard must
        // be non-null or this throws.
        giftCardPurchaseRequest.setExpirationYear( if(isAutoPay) creditCardResultIntent!!.getIntExtra("extra_expiration_year", -1) else defaultCreditCard?.expirationYear!!)
        giftCardPurchaseRequest.setExpirationMonth(  if(isAutoPay) creditCardResultIntent!!.getIntExtra("extra_expiration_month", -1) else defaultCreditCard?.expirationMonth!!)
        giftCardPurchaseRequest.setPaymentType("CARD_NOT_PRESENT")
        giftCardPurchaseRequest.setLocationId(OrderManager.getOrderManagerInstance().selectedStore.storeId)

        giftCardPurchaseRequest.setPaymentToken(  if(isAutoPay) creditCardResultIntent!!.getStringExtra("extra_order_card_token") else defaultCreditCard?.paymentToken)
        giftCardPurchaseRequest.setCardType(  if(isAutoPay) creditCardResultIntent!!.getStringExtra("extra_card_type") else defaultCreditCard?.cardType)
        giftCardPurchaseRequest.setSourceType("MOBILE")

        giftCardPurchaseRequest.setZipCode(  if(isAutoPay) creditCardResultIntent!!.getStringExtra("extra_order_payment_zip_code") else defaultCreditCard?.zipCode)
        giftCardPurchaseRequest.setLastFour(  if(isAutoPay) creditCardResultIntent!!.getStringExtra("extra_last_four_digits") else defaultCreditCard?.lastFour)
        if (isAutoPay) {
            // Defaults to false when the result did not say the payment is one-time.
            giftCardPurchaseRequest.setOneTimeTransaction(
                creditCardResultIntent!!.getBooleanExtra(
                    "extra_is_onetime_payment",
                    false
                ),
            )
            val riskTransactionId = creditCardResultIntent!!.getStringExtra("riskTransactionId")
            // The risk id is attached only when present and non-empty. Otherwise no additional
            // attributes are set on the request.
            if(!riskTransactionId.isNullOrEmpty()){
                var map = mutableMapOf<String,String>().apply {
                    put("RISK_TX_ID",riskTransactionId)
                }
            giftCardPurchaseRequest.setAdditionalAttributes(map)
            }
        }
        // Read from defaultCard in both the auto-pay and the default-card path, so defaultCard
        // must be non-null even when isAutoPay is true.
        giftCardPurchaseRequest.setCardIdentifier(defaultCard!!.paymentInstrumentId)
        when(DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod){
            IBrandProperties.PaymentMethod.STRIPE ->{

                // For Stripe auto-pay, this replaces the token and one-time flag set above with
                // the fixed one-time values.
                if (isAutoPay){
                    giftCardPurchaseRequest.setPaymentToken("ONE_TIME_PAYMENT")
                    giftCardPurchaseRequest.setOneTimeTransaction(true)
                }
                topUpGiftCardWithStripe()
            }
            IBrandProperties.PaymentMethod.SPREEDLY ->{
                // The card fields are passed to non-null String parameters, so a null cardType,
                // paymentToken or lastFour on the request fails at this call.
                if(intent.getBooleanExtra("extra_is_reach_enable", false)){
                    performInitPaymentToGetCvvUrl(giftCardPurchaseRequest.cardType,giftCardPurchaseRequest.paymentToken,giftCardPurchaseRequest.lastFour,giftCardPurchaseRequest.zipCode)
                }else {
                    topUpGiftCard()
                }
            }
            else->{
                topUpGiftCard()
            }
        }

    }

    // Initialises a payment for the given card so the CVV entry can be configured before topping up.
    private fun performInitPaymentToGetCvvUrl(cardType: String, paymentToken: String, lastFour: String,zipCode: String?,) {
        val params = HashMap<String, String?>()
        val orderManager = OrderManager.getOrderManagerInstance()
        params.put("CLIENT_ID", DraviviaAplication.getDraviviaAplicationInstance().clientID)
       // USER_ID is sent only with an authentication session and a known customer id; a guest init
       // carries CLIENT_ID alone.
       if ((DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) && (orderManager != null &&
                       orderManager.customer != null &&
                       orderManager.customer.customerId != null)){
           params.put("USER_ID", orderManager.customer.customerId)
       }
        val initPaymentRequest = InitPaymentRequest(
            params,
            getPoolAccountMerchantId(),
            getPoolAccountLocationId(),
            null
        )
        initPaymentRequest.cardType = cardType
        initPaymentRequest.paymentToken = paymentToken
        initPaymentRequest.lastFour = lastFour
        initPaymentRequest.billingZipCode = zipCode

        // The same card details are also kept on the activity, so they remain available after this
        // method returns.
        creditCardDetailsForCvvConfiguration.cardType = cardType
        creditCardDetailsForCvvConfiguration.paymentToken = paymentToken
        creditCardDetailsForCvvConfiguration.lastFour = lastFour
        creditCardDetailsForCvvConfiguration.zipCode = zipCode

        // Without a connection no request is made and no progress dialog is shown; only the
        // no-internet alert appears.
        if (CommonUtils.isConnectionAvailable(this)) {
            val progTitle = getString(R.string.prog_title_topup_gift_card)
            showProgressDialog(progTitle)
            viewModel.initializeOrder(initPaymentRequest)
        }else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null, false
            )
        }
    }


}
