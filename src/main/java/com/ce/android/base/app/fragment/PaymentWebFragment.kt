/*
 * Shows a hosted card-entry page in a WebView and turns what the page returns into a saved wallet
 * card, a one-time payment token or a card handed back to the calling activity. newInstance packs
 * the arguments, and onCreate unpacks them. onCreateView then sets up the WebView by payment
 * method: for "VANTIV", a WebViewClient watches outgoing requests for a completion URL and reads
 * its query fields, while "CLOVER" and "SPREEDLY" pages call back through the appInterface
 * JavaScript bridge. Saving goes through addCard, which binds AddCardService on first use and is
 * called again from onServiceConnected; results then arrive through addCardListener. Every outcome
 * ends by setting an activity result and finishing the activity, and onDestroy releases the
 * service binding.
 */
package com.ce.android.base.app.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.FragmentPaymentWebBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.sdk.services.payment.AddCardListener
import com.ce.sdk.services.payment.AddCardService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.exceptions.DraviviaException
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL

/**
 * State fills in stages: arguments in onCreate, then the Vantiv fields from the completion URL or
 * cardDetails from the JavaScript bridge, then the service once it is bound.
 */
class PaymentWebFragment : RootFragment() {
    private var locationId: String? = null
    private var paymentMethod: String? = null
    private var vantivConnectorType: String? = null
    private var paymentAccountID: String? = null
    private var isFromSettings: Boolean = false
    /**
     * Holds TransactionSetupID or TransactionID from the completion URL; it is used both as the
     * saved card's payment token and as the one-time order token.
     */
    private var transactionSetupId: String? = null
    private var lastFour: String? = null
    private var postalCode: String? = null
    private var paymentKey: String? = null
    /**
     * Assigned only by the JavaScript bridge; addCard checks isInitialized before reading it, so
     * the Vantiv flow falls back to the creditCard getter.
     */
    private lateinit var cardDetails: CreditCard
    private var paymentUrl: String? = null

    private lateinit var viewBinder: FragmentPaymentWebBinding

    /**
     * Stays null until onServiceConnected; addCard uses null here as the signal to bind first.
     */
    private var addCardService: AddCardService? = null
    /**
     * Set only when bindService returns true, so onDestroy calls unbindService only for a real
     * binding, because unbinding an unbound connection throws IllegalArgumentException.
     */
    private var isAddCardServiceBound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in newInstance; a missing string reads as null, and a
        // missing "from_settings" reads as false.
        arguments?.let {
            paymentMethod = it.getString("paymentMethod")
            vantivConnectorType = it.getString("vanity")
            locationId = it.getString("location_id")
            isFromSettings = it.getBoolean("from_settings")
            postalCode = it.getString("postal_code")
            paymentKey = it.getString("payment_key")
            paymentUrl = it.getString("payment_url")
        }
    }

    override fun onDestroy() {
        if (isAddCardServiceBound) {
            requireContext().unbindService(addCardConnection)
            isAddCardServiceBound = false
            addCardService = null
        }
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates through the fragment's own layoutInflater with no parent container; the root is
        // returned to the fragment as its view.
        viewBinder = FragmentPaymentWebBinding.inflate(layoutInflater)
        val rootView = viewBinder.root

        // The hosted pages and the appInterface bridge both depend on JavaScript running.
        viewBinder.paymentWebView.settings.setJavaScriptEnabled(true)
        viewBinder.paymentWebView.settings.loadWithOverviewMode = true
        viewBinder.paymentWebView.settings.useWideViewPort = true
        viewBinder.paymentWebView.settings.builtInZoomControls = true
        viewBinder.paymentWebView.settings.setSupportZoom(true)

        // Kotlin's nullable equals returns false for a null paymentMethod, so a null method
        // matches none of these branches and no page is loaded.
        if (paymentMethod.equals("SPREEDLY", ignoreCase = true)) {
            viewBinder.actionbarView.root.visibility = View.GONE
        }

        // The page reaches this object as window.appInterface and calls appInterface.postMessage
        // with a JSON string.
        if (paymentMethod.equals("CLOVER", ignoreCase = true) || paymentMethod.equals("SPREEDLY", ignoreCase = true)) {
            viewBinder.paymentWebView.addJavascriptInterface(JavaScriptInterface(), "appInterface")
        }

        if (paymentMethod.equals("VANTIV", ignoreCase = true)) {
            // shouldInterceptRequest runs on a WebView worker thread, not the main thread, which
            // is why every UI change below goes through runOnUiThread.
            viewBinder.paymentWebView.webViewClient = object : WebViewClient() {
                override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                    if (request.url != null) {
                        val stringUrl = request.url.toString()
                        // For example, with a completion URL whose query holds
                        // TransactionSetupID=abc and LastFour=1234, and a null connector type,
                        // transactionSetupId becomes "abc" and lastFour becomes "1234".
                        if (stringUrl.contains("HostedPaymentStatus=Complete")) {
                            try {
                                // Hide the web view once the hosted payment has completed
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    requireActivity().runOnUiThread { viewBinder.paymentWebView.visibility = View.INVISIBLE }
                                }
                                val callBackResponseUrl = URL(request.url.toString())
                                val responseMap = CommonUtils.getResponseMap(callBackResponseUrl)
                                // A null connector type reads TransactionSetupID; any other type,
                                // such as "vantiv-omni", reads TransactionID instead.
                                transactionSetupId =
                                    if (vantivConnectorType == null) {
                                        responseMap["TransactionSetupID"]
                                    } else {
                                        responseMap["TransactionID"]
                                    }
                                lastFour = responseMap["LastFour"]
                                paymentAccountID = responseMap["PaymentAccountID"]

                                // A signed-in session can save the card; without one, the token is
                                // returned as a one-time payment.
                                if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                                    // Only the "vantiv-omni" connector asks the user first; every
                                    // other connector with a session saves the card without
                                    // asking.
                                    if (vantivConnectorType != null && vantivConnectorType == "vantiv-omni") {
                                        requireActivity().runOnUiThread {
                                            val alertDialog = AlertDialog.Builder(requireContext())
                                                .setMessage(getString(R.string.card_save_confirmation_message))
                                                .setCancelable(false)
                                                .setPositiveButton(
                                                    getString(R.string.card_save_confirmation_yes_button_caption)
                                                ) { dialog: DialogInterface, id: Int ->
                                                    dialog.dismiss()
                                                    // Yes saves the card through the service using the
                                                    // creditCard getter, since cardDetails is not set in
                                                    // this flow.
                                                    addCard()
                                                }
                                                .setNegativeButton(
                                                    getString(R.string.card_save_confirmation_no_button_caption)
                                                ) { dialog: DialogInterface, id: Int ->
                                                    dialog.dismiss()
                                                    // No skips saving and returns the token to the
                                                    // caller as a one-time payment.
                                                    proceedOneTimePayment()
                                                }
                                                .create()

                                            alertDialog.show()
                                            // getButton returns null until the dialog is shown, so
                                            // the button colours can only be set after show().
                                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                                .setTextColor(
                                                    resources.getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color)
                                                )
                                            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                                .setTextColor(
                                                    resources.getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color)
                                                )
                                        }
                                    } else {
                                        addCard()
                                    }
                                } else {
                                    proceedOneTimePayment()
                                }
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            } catch (e: MalformedURLException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // The interception only observes the request; returning the default response
                    // lets the WebView load it as usual.
                    return super.shouldInterceptRequest(view, request)
                }

                // The String overload only delegates; URL checks happen only in the
                // WebResourceRequest overload above.
                override fun shouldInterceptRequest(
                    view: WebView,
                    request: String
                ): WebResourceResponse? {
                    return super.shouldInterceptRequest(view, request)
                }
            }
        }

        // The Vantiv page address comes from the "payment_key" argument, while the other two
        // methods use "payment_url"; the !! throws if the chosen argument was not supplied.
        if (paymentMethod.equals("VANTIV", ignoreCase = true)) {
            viewBinder.paymentWebView.loadUrl(paymentKey!!)
        } else if (paymentMethod.equals("CLOVER", ignoreCase = true)) {
            viewBinder.paymentWebView.loadUrl(paymentUrl!!)
        } else if (paymentMethod.equals("SPREEDLY", ignoreCase = true)) {
            viewBinder.paymentWebView.loadUrl(paymentUrl!!)
        }

        // Runs for every payment method, so a captcha client may be ready by the time addCard
        // checks for one.
        initRecaptcha()

        return rootView
    }

    /**
     * With no network, this shows the no-internet dialog. With no bound service, it binds and
     * returns, and onServiceConnected calls it again. Otherwise it submits the card, with a
     * captcha token if a client exists or with null if not. Success or failure arrives later
     * through addCardListener.
     */
    private fun addCard() {
        if (CommonUtils.isConnectionAvailable(requireContext())) {
            if (addCardService != null) {
                // The progress dialog appears only once the service is bound, so on the first call
                // it is shown during the re-entry from onServiceConnected.
                showCustomProgressDialog(getString(R.string.prog_title_add_card))
                if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                    // The token arrives asynchronously; only exceptions thrown synchronously by
                    // addCard are caught here.
                    CaptchaManager.getInstance().getCaptchaToken { accessToken ->
                        try {
                            // Cards from the JavaScript bridge are submitted only when opened from
                            // settings; otherwise the card is built from the Vantiv URL fields.
                            if (isFromSettings && ::cardDetails.isInitialized) {
                                addCardService!!.addCard(cardDetails, accessToken)
                            } else {
                                addCardService!!.addCard(creditCard, accessToken)
                            }
                        } catch (exception: DraviviaException) {
                            closeCustomProgressDialog()
                            CommonUtils.displayAlertDialog(
                                requireActivity().supportFragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                                null
                            )
                        }
                    }
                } else {
                    try {
                        if (isFromSettings && ::cardDetails.isInitialized) {
                            addCardService!!.addCard(cardDetails, null)
                        } else {
                            addCardService!!.addCard(creditCard, null)
                        }
                    } catch (exception: DraviviaException) {
                        closeCustomProgressDialog()
                        CommonUtils.displayAlertDialog(
                            requireActivity().supportFragmentManager,
                            null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                            null
                        )
                    }
                }
            } else {
                // BIND_AUTO_CREATE starts the service if needed; if bindService returns false, the
                // flag stays false and no callback follows, so nothing more happens.
                val intent = Intent(requireContext(), AddCardService::class.java)
                if (requireContext().bindService(intent, addCardConnection, Context.BIND_AUTO_CREATE)) {
                    isAddCardServiceBound = true
                }
            }
        } else {
            // No-internet path; OK on this dialog leads to onBackPressed, which closes the screen
            // as cancelled.
            closeCustomProgressDialog()
            CommonUtils.displayAlertDialog(
                requireActivity().supportFragmentManager,
                customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null
            )
        }
    }

    /**
     * Used for bridge-delivered cards outside settings. Instead of saving, it returns the card to
     * the caller in "card_details_extra", with "save_the_card_key" holding the user's choice.
     */
    private fun showCardSaveDialog(cardDetails:  CreditCard) {
        // If Credit Card is not added to Wallet, Promt the popup to user if card needs to be saved or not
        if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
            // Not cancelable, so the screen ends only through one of the two buttons, each of
            // which finishes the activity.
            val alertDialog = AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.card_save_confirmation_message))
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.card_save_confirmation_yes_button_caption)
                ) { dialog: DialogInterface, id: Int ->
                    val intent = Intent()
                    intent.putExtra(
                        "save_the_card_key",
                        true
                    )
                    intent.putExtra(
                        "card_details_extra",
                        cardDetails
                    )
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    dialog.dismiss()
                    requireActivity().finish()
                }
                .setNegativeButton(
                    getString(R.string.card_save_confirmation_no_button_caption)
                ) { dialog: DialogInterface, id: Int ->
                    val intent = Intent()
                    intent.putExtra(
                        "save_the_card_key",
                        false
                    )
                    intent.putExtra(
                        "card_details_extra",
                        cardDetails
                    )
                    requireActivity().setResult(Activity.RESULT_OK, intent)
                    dialog.dismiss()
                    requireActivity().finish()
                }
                .create()

            alertDialog.show()
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(resources.getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color))
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(resources.getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color))
        } else {
            // Without a signed-in session, the card is returned with save set to false and no
            // question is asked.
            val intent = Intent()
            intent.putExtra(
                "save_the_card_key",
                false
            )
            intent.putExtra(
                "card_details_extra",
                cardDetails
            )
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        }
    }

    /**
     * Returns the URL-derived token with "extra_is_onetime_payment" set to true, plus the postal
     * code passed in at creation.
     */
    private fun proceedOneTimePayment() {
        val intent = Intent()
        intent.putExtra("extra_order_card_token", transactionSetupId)
        intent.putExtra("extra_is_onetime_payment", true)
        intent.putExtra("postal_code", postalCode)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    /**
     * Builds a new card on each access from transactionSetupId, lastFour and locationId; no expiry
     * is set, and the nickname is the fixed "xxxx".
     */
    private val creditCard: CreditCard
        get() {
            val cardDetails = CreditCard()
            cardDetails.paymentType = "Card"
            cardDetails.paymentToken = transactionSetupId
            cardDetails.lastFour = lastFour
            cardDetails.nickname = "xxxx"
            cardDetails.isDefault = true
            cardDetails.locationId = locationId
            return cardDetails
        }

    private fun createCardDetails(
        token: String,
        month: String,
        year: String,
        lastFour: String,
        nickName: String
    ): CreditCard {
        val cardDetails = CreditCard()
        cardDetails.paymentType = "Card"
        cardDetails.paymentToken = token
        // month and year arrive as strings from the page JSON; for example, "07" becomes 7.
        cardDetails.setExpirationMonth(month.toInt())
        cardDetails.setExpirationYear(year.toInt())

        // postMessage passes "$firstName $lastName", which is a single space for non-"SPREEDLY"
        // pages, so those cards get the nickname "xxxx".
        if (nickName.isNotBlank()) {
            cardDetails.nickname = nickName
        } else {
            cardDetails.nickname = "xxxx"
        }
        cardDetails.lastFour = lastFour
        cardDetails.isDefault = true
        cardDetails.locationId = locationId

        return cardDetails
    }

    /**
     * Shared by the no-internet dialog and the failed-save dialog; OK leaves the screen as a
     * cancel.
     */
    private val customAlertDialogListener =
        CustomAlertDialog.CustomAlertDialogListener { buttonEvent, _ ->
            if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                onBackPressed()
            }
        }

    // Service Connection
    private val addCardConnection: ServiceConnection = object : ServiceConnection {
        // Registers the listener before calling addCard again, so the result of the submission it
        // starts has a receiver.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            addCardService = (service as LocalBinder<*>).service as AddCardService
            addCardService?.setAddCardListener(addCardListener)
            addCard()
        }

        // Only the reference is cleared; the binding remains registered, so isAddCardServiceBound
        // stays true and onDestroy still unbinds.
        override fun onServiceDisconnected(name: ComponentName) {
            addCardService = null
        }
    }

    // Add Card Listener Here we will get the Response of the Add Card
    private val addCardListener: AddCardListener = object : AddCardListener {
        // A true flag finishes with RESULT_OK and a placeholder nickname; false shows an error
        // dialog whose OK cancels the screen.
        override fun onAddCardSuccess(success: Boolean) {
            closeCustomProgressDialog()
            if (success) {
                val intent = Intent()
                intent.putExtra("added_card_nickname", "xxxx")
                requireActivity().setResult(Activity.RESULT_OK, intent)
                requireActivity().finish()
            } else {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.credit_card_add_error)
                )
            }
        }

        // A description containing "INTERNAL_SERVER_ERROR" in its message shows the generic error,
        // another description is shown as it is, and no description falls back to the card-add
        // error string.
        override fun onAddCardError(error: DraviviaException) {
            closeCustomProgressDialog()
            if (error.getErrorDescription(requireContext()) != null) {
                if (error.errorMessage != null && error.errorMessage.contains("INTERNAL_SERVER_ERROR")) {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null
                    )
                } else {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        error.getErrorDescription(requireContext())
                    )
                }
            } else {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.credit_card_add_error)
                )
            }
        }
    }

    /**
     * Captcha starts only when the config exists, is active, has a non-empty keyId and is enabled
     * for payment; the init callback result is ignored.
     */
    private fun initRecaptcha() {
        val recaptcha = AppConfigs.getRecaptcha()
        if (recaptcha != null &&recaptcha.isActive && recaptcha.keyId != null && recaptcha.keyId.isNotEmpty()) {
            if (recaptcha.enableFor != null && recaptcha.enableFor.isPayment) {
                CaptchaManager.getInstance().initCaptcha(activity?.application, recaptcha.keyId) { _ -> }
            }
        }
    }

    /**
     * Reports RESULT_CANCELED with "cancel_by_back_press_key" set to true after the back
     * transition animation; it is also reached from customAlertDialogListener.
     */
    fun onBackPressed() {
        CommonUtils.makeScreenBackTransitionAnimation(requireActivity())
        val intent = Intent()
        intent.putExtra("cancel_by_back_press_key", true)
        requireActivity().setResult(Activity.RESULT_CANCELED, intent)
        requireActivity().finish()
    }

    /**
     * Defaults to "POOL_ACCOUNT_MERCHANT" and is replaced by the gift-card default merchant when
     * app configs and giftCard exist; the !! throws if that merchant is null.
     */
    private val poolAccountMerchantId: String
        get() {
            var merchantId = "POOL_ACCOUNT_MERCHANT"
            if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs != null) {
                if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.giftCard != null) {
                    merchantId = DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.giftCard.getDefaultMerchant()!!
                }
            }
            return merchantId
        }

    inner class JavaScriptInterface {

        @JavascriptInterface
        fun postMessage(jsonStringDetails: String) {
            try {
                // Expects token, month and year, plus last_four_digits, first_name and last_name
                // for "SPREEDLY" or lastFour otherwise; any missing key throws JSONException,
                // which is handled below.
                val jsonObjectData = JSONObject(jsonStringDetails)
                val token = jsonObjectData.getString("token")
                val month = jsonObjectData.getString("month")
                val year = jsonObjectData.getString("year")

                var lastFourDigits = ""
                var firstName = ""
                var lastName = ""
                if (paymentMethod.equals("SPREEDLY", ignoreCase = true)) {
                    lastFourDigits = jsonObjectData.getString("last_four_digits")
                    firstName = jsonObjectData.getString("first_name")
                    lastName = jsonObjectData.getString("last_name")
                } else {
                    lastFourDigits = jsonObjectData.getString("lastFour")
                }

                // cardDetails is assigned on the UI thread before addCard reads it, so the
                // isInitialized check there sees the new card.
                requireActivity().runOnUiThread {
                    cardDetails = createCardDetails(token, month, year, lastFourDigits, "$firstName $lastName")
                    // From settings, the card is saved at once; otherwise the save choice is
                    // handed back to the caller through showCardSaveDialog.
                    if (isFromSettings) {
                        addCard()
                    } else {
                        showCardSaveDialog(cardDetails)
                    }
                }
            } catch (e: JSONException) {
                // A malformed message shows the card-add error and leaves the page open, so the
                // user can try again.
                requireActivity().runOnUiThread {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        requireActivity().getString(R.string.credit_card_add_error)
                    )
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            paymentMethod: String,
            vantivConnectorType: String?,
            locationId: String,
            postalCode: String?,
            paymentKey: String?,
            paymentUrl: String?,
            isFromSettings: Boolean
        ): PaymentWebFragment {
            // Each key written here must match the key read in onCreate; vantivConnectorType is
            // stored under "vanity".
            val fragment = PaymentWebFragment()
            val argumentBundle = Bundle()

            argumentBundle.putString("paymentMethod", paymentMethod)
            argumentBundle.putString("vanity", vantivConnectorType)
            argumentBundle.putString("location_id", locationId)
            argumentBundle.putBoolean("from_settings", isFromSettings)
            argumentBundle.putString("postal_code", postalCode)
            argumentBundle.putString("payment_key", paymentKey)
            argumentBundle.putString("payment_url", paymentUrl)
            fragment.arguments = argumentBundle
            return fragment
        }
    }
}
