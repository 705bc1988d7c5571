package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.GiftCardTopUpBottomSheet
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.OrderReviewViewModel

class OrderReviewActivity : RootActivity() {
    private val tag: String

    private lateinit var viewModel: OrderReviewViewModel


    private val cvvConfirmResult: ActivityResultLauncher<Intent>

    // Card whose CVV is confirmed in the payment web view
    private val creditCardDetailsForCvvConfiguration: CreditCard

    private lateinit var textViewLowBalance: TextView

    private var giftCardTopUpBottomSheet: GiftCardTopUpBottomSheet? = null

    private var giftCardBalance: Double? = null

    private var isGiftCardTopUp = false
    private var isCardsAvailable = false

    private lateinit var giftCardPurchaseRequest: GiftCardPurchaseRequest

    private fun topUpGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(getString(R.string.prog_title_topup_gift_card))
            // A captcha token is requested only when the captcha client was set up by
            // initRecaptcha. Otherwise the request is sent with a null token.
            if (CaptchaManager.getInstance().recaptchaTasksClient != null) {
                CaptchaManager.getInstance().getCaptchaToken { captchaToken: String? ->
                    viewModel.addValueToGiftCard(captchaToken, giftCardPurchaseRequest)
                }
            } else {
                viewModel.addValueToGiftCard(null, giftCardPurchaseRequest)
            }
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, null, CustomAlertDialogType.NO_INTERNET, null, false
            )
        }
    }

    private fun topUpGiftCardWithStripe() {
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(getString(R.string.prog_title_topup_gift_card))
            if (CaptchaManager.getInstance().recaptchaTasksClient != null) {
                CaptchaManager.getInstance().getCaptchaToken { captchaToken: String? ->
                    viewModel.addValueToGiftCardWithStripe(captchaToken, giftCardPurchaseRequest)
                }
            } else {
                viewModel.addValueToGiftCardWithStripe(null, giftCardPurchaseRequest)
            }
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, null, CustomAlertDialogType.NO_INTERNET, null, false
            )
        }
    }

    private fun initRecaptcha() {
        val recaptcha = AppConfigs.getRecaptcha()
        if (recaptcha != null) {
            // Captcha is set up only when it is active, has a non-empty key, and is enabled for
            // payments.
            if (recaptcha.isActive && recaptcha.keyId != null && recaptcha.keyId.length > 0) {
                if (recaptcha.enableFor != null && recaptcha.enableFor.isPayment) {
                    CaptchaManager.getInstance().initCaptcha(application, recaptcha.keyId) { }
                }
            }
        }
    }

    private fun observePaymentInstruments() {
        viewModel.paymentInstrumentsLiveData.observe(this) { result ->
            if (result is Either.Left) {
                // In these results, Left carries the successful response and Right carries the
                // DraviviaException.
                val cardListResponse = result.value as CardListResponse?
                cardListResponse?.let { onGetCardListSuccess(it) }
            } else if (result is Either.Right) {
                val exception = result.value as DraviviaException?
                exception?.let { onGetCardListError(it) }
            }
        }
    }

    private fun observeGiftCardBalance() {
        viewModel.giftCardBalanceLiveData.observe(this) { result ->
            if (result is Either.Left) {
                val responseGiftCard = result.value as GiftCardResponse?
                responseGiftCard?.let { onGiftCardSuccess(it) }
            } else {
                // Every result that is not Left, including a Left-free error result, closes the
                // progress dialog and shows the generic error.
                Log.d(tag, "[onGiftCardError]Exception Occurred:")
                stopProgressDialog()
                CommonUtils.displayAlertDialog(
                    supportFragmentManager, null, CustomAlertDialogType.GENERIC_ERROR, null
                )
            }
        }
    }

    private fun observeAddValueToGiftCard() {

        viewModel.addValueToGiftCardLiveData.observe(this) { result ->
            val data = result.contentIfNotHandled
            if (data != null) {
                if (data is Either.Left<*>) {
                    onAddValueToGiftCardSuccess()
                } else if (data is Either.Right<*>) {
                    val exception = data.value as DraviviaException?
                    exception?.let { onAddValueToGiftCardError(it) }
                }
            }
        }

    }

    private fun observeAddValueToGiftCardWithStripe() {
        viewModel.addValueToGiftCardWithStripeLiveData.observe(this) { result ->
            val data = result.contentIfNotHandled
            if (data != null) {
                if (data is Either.Left<*>) {
                    onAddValueToGiftCardWithStripeSuccess()
                } else if (data is Either.Right<*>) {
                    val exception = data.value as DraviviaException?
                    exception?.let { onAddValueToGiftCardWithStripeError(it) }
                }
            }
        }
    }

    /**
     * Opens the payment web view for CVV confirmation once the payment has been initialized.
     */
    private fun observeInitPayment() {

        viewModel.initializeOrderLiveData.observe(this) { result ->
            if (result is Either.Left) {
                stopProgressDialog()
                val initPaymentResponse = result.value as InitPaymentResponse?
                if (initPaymentResponse != null) {
                    val hostedPaymentCVVRecacheUrl =
                        initPaymentResponse.attributes["hostedPaymentCVVRecacheUrl"] as String?
                    val recache = initPaymentResponse.attributes["recache"] as String?
                    var isCvvConfirmation = false
                    // Only the exact lowercase strings "true" and "false" are read; a missing
                    // value or any other spelling, such as "TRUE", leaves CVV confirmation off.
                    if (recache != null && (recache == "true" || recache == "false")) {
                        isCvvConfirmation = recache.toBoolean()
                    }

                    val webViewIntent = Intent(this, PaymentWebViewActivity::class.java)
                    // The payment web view reads these extra keys, so their spelling must stay
                    // exactly as written.
                    webViewIntent.putExtra(
                        "extra_payment_method", "SPREEDLY"
                    )
                    webViewIntent.putExtra(
                        "extra_is_cvv_confiermation", isCvvConfirmation
                    )
                    // This URL may be null when the response attributes lack it.
                    webViewIntent.putExtra("extra_payment_url", hostedPaymentCVVRecacheUrl)
                    webViewIntent.putExtra(
                        "extra_location_id", OrderManager.getOrderManagerInstance().selectedStore.storeId
                    )
                    webViewIntent.putExtra("extra_default_card", creditCardDetailsForCvvConfiguration as Parcelable)
                    cvvConfirmResult.launch(webViewIntent)
                }
            } else {
                // Any result that is not Left is treated as Right. A failed payment initialization
                // shows the same alerts as a failed card-list load.
                val exception = (result as Either.Right).value as DraviviaException?
                exception?.let { onGetCardListError(it) }
            }
        }
    }

    private fun onGetCardListSuccess(cardListResponse: CardListResponse) {
        Log.d(tag, "[onGetOCardListSuccess] Received response:$cardListResponse")
        stopProgressDialog()
        setDefaultCard(cardListResponse.paymentInstruments)

    }

    private fun onGetCardListError(exception: DraviviaException) {
        Log.d(tag, "[onGetCardListError]Exception Occurred:$exception")
        stopProgressDialog()
        // The server's description is shown only when both the error message and the description
        // are non-empty. Anything else falls back to the generic error alert.
        if (exception.errorMessage != null && exception.errorMessage != "" && exception.getErrorDescription(
                applicationContext
            ) != null && exception.getErrorDescription(applicationContext) != ""
        ) {
            CommonUtils.displayAlertDialog(
                supportFragmentManager,
                null,
                CustomAlertDialogType.CUSTOM_ERROR,
                exception.getErrorDescription(applicationContext)
            )
        } else {
            CommonUtils.displayAlertDialog(
                supportFragmentManager, null, CustomAlertDialogType.GENERIC_ERROR, null
            )
        }
    }


    private fun onGiftCardSuccess(response: GiftCardResponse) {
        Log.d(tag, "[onGiftCardSuccess] Received response:$response")
        stopProgressDialog()
        // The reloaded balance replaces any earlier value and marks cards as available before the
        // payment view is refreshed.
        giftCardBalance = response.cardAccountBalance.toDouble()

        isCardsAvailable = true

        updatePayment()
        // This flag is set only after a successful top-up. It is cleared before acting, so later
        // balance reloads do not repeat the step. If the balance is still shown as low, the top-up
        // sheet opens again; otherwise payment starts.
        if (isGiftCardTopUp) {
            isGiftCardTopUp = false
            if (textViewLowBalance.visibility == View.VISIBLE) {
                openGiftCardTopUpScreen()
            } else {
                startPayment()
            }
        }

    }

    private fun onAddValueToGiftCardSuccess() {
        stopProgressDialog()
        // This path assumes the top-up sheet was opened and assigned before the top-up request was
        // sent.
        giftCardTopUpBottomSheet!!.dismiss()
        isGiftCardTopUp = true
        getGiftCard()
    }

    private fun onAddValueToGiftCardError(exception: DraviviaException) {
        stopProgressDialog()
        Toast.makeText(this, exception.getErrorDescription(this), Toast.LENGTH_SHORT).show()
    }

    private fun onAddValueToGiftCardWithStripeSuccess() {
        stopProgressDialog()
        giftCardTopUpBottomSheet!!.dismiss()
        isGiftCardTopUp = true
        getGiftCard()
    }

    private fun onAddValueToGiftCardWithStripeError(exception: DraviviaException) {
        stopProgressDialog()
        Toast.makeText(this, exception.getErrorDescription(this), Toast.LENGTH_SHORT).show()
    }

    /**
     * The configured default merchant is used when gift card config exists, and it must be
     * non-null then. Without gift card config the fixed pool merchant code is used.
     */
    private val poolAccountMerchantId: String
        get() {
            val appConfig: AppConfigResponse? =
                    DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()
            val poolAccountCode: String
            poolAccountCode =
                if (appConfig?.giftCard != null) appConfig.giftCard.defaultMerchant!!
            else "POOL_ACCOUNT_MERCHANT"
            return poolAccountCode
        }



    /**
     * The configured default location is used when gift card config exists, and it must be
     * non-null then. Without gift card config the fixed pool account code is used.
     */
    private val poolAccountLocationId: String
        get() {
            val appConfig: AppConfigResponse? =
                    DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs()
            val poolAccountCode: String
            poolAccountCode =
                if (appConfig?.giftCard != null) appConfig.giftCard.defaultLocation!!
                else "POOL_ACCOUNT"
            return poolAccountCode
        }

    companion object

}
