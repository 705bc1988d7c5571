package com.dravivia.sdk.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Locale

/**
 * Google Pay for the payment screen: whether the device can pay with it through the gateway, and
 * the task that shows its payment sheet for an amount. The environment is the app's
 * ("Production" pays for real; any other uses Google Pay's test environment).
 */
class OrderPaymentActivityViewModel(application: Application) : AndroidViewModel(application) {

    private val canUseGooglePayLiveData = MutableLiveData<Boolean>()

    val canUseGooglePay: LiveData<Boolean> = canUseGooglePayLiveData

    fun fetchCanUseGooglePay(gateway: String, merchantId: String, environment: String) {
        val request = IsReadyToPayRequest.fromJson(baseRequest(gateway, merchantId).toString())
        paymentsClient(environment).isReadyToPay(request).addOnCompleteListener { task ->
            canUseGooglePayLiveData.value = task.isSuccessful && task.result == true
        }
    }

    /**
     * The amount is in hundredths of the payment's currency, which the store's payment set-up gives.
     */
    fun getLoadPaymentDataTask(gateway: String, merchantId: String, amountMinorUnits: Long, currencyCode: String, environment: String): Task<PaymentData> {
        val request = baseRequest(gateway, merchantId).put(
            "transactionInfo", JSONObject()
                .put("totalPriceStatus", "FINAL")
                .put("totalPrice", BigDecimal.valueOf(amountMinorUnits, 2).toPlainString())
                .put("currencyCode", currencyCode)
                .put("countryCode", Locale.getDefault().country)
        )
        return paymentsClient(environment).loadPaymentData(PaymentDataRequest.fromJson(request.toString()))
    }

    private fun paymentsClient(environment: String): PaymentsClient =
        Wallet.getPaymentsClient(
            getApplication<Application>(),
            Wallet.WalletOptions.Builder()
                .setEnvironment(
                    if (environment == "Production") WalletConstants.ENVIRONMENT_PRODUCTION
                    else WalletConstants.ENVIRONMENT_TEST
                )
                .build()
        )

    /** Google Pay's request for cards tokenised by the gateway for the merchant. */
    private fun baseRequest(gateway: String, merchantId: String): JSONObject {
        val card = JSONObject()
            .put("type", "CARD")
            .put(
                "parameters", JSONObject()
                    .put("allowedAuthMethods", JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS")))
                    .put("allowedCardNetworks", JSONArray(listOf("AMEX", "DISCOVER", "MASTERCARD", "VISA")))
            )
            .put(
                "tokenizationSpecification", JSONObject()
                    .put("type", "PAYMENT_GATEWAY")
                    .put("parameters", JSONObject().put("gateway", gateway).put("gatewayMerchantId", merchantId))
            )
        return JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
            .put("allowedPaymentMethods", JSONArray().put(card))
    }
}
