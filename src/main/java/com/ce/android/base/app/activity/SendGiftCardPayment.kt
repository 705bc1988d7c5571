/*
 * Shows the details of a gift card about to be sent (amount, recipient, message), lets the user
 * pick a payment card and submits the purchase through SendGiftCardPaymentViewModel. onCreate
 * creates the view model in initialization() and then subscribes to its four LiveData streams:
 * card list, payment initialisation, plain payment status and Stripe payment status. Other screens
 * return their results through launchers registered as fields: card picking, customer details, CVV
 * confirmation and Stripe processing. The selected card lives in defaultCreditCard, which enables
 * the payment button. A click leads to the customer-details screen, a CVV confirmation round trip,
 * or performPayment. STRIPE brands take an extra step in which the server's client secret is
 * confirmed by PaymentLauncher, or the payment is handed to PaymentProcessingActivity, before the
 * confirmation screen opens.
 */
package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivitySendGiftCardPaymentBinding
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendRequest
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.PurchaseGiftCardToSendResponse
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Recipient
import com.dravivia.sdk.data.jackson.giftcard.purechestosend.Sender
import com.dravivia.sdk.data.jackson.order.Customer
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.SendGiftCardPaymentViewModel
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.payments.paymentlauncher.PaymentLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import java.text.DecimalFormat
import java.util.HashMap

/**
 * Screen for paying for a gift card sent to another person; it holds the current card selection
 * and payment-flow flags between the asynchronous callbacks below.
 */
class SendGiftCardPayment : BaseActivity() {

    /**
     * Assigned in onCreate before any other method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: ActivitySendGiftCardPaymentBinding
    /**
     * Built once in initialization() and handed to the view model factory;
     * performInitPaymentToGetCvvUrl later writes card fields onto this same instance before
     * calling initializeOrder again.
     */
    private lateinit var initPaymentRequest: InitPaymentRequest
    /**
     * Created in initialization(), so every observe call in onCreate must come after it.
     */
    private lateinit var viewModel: SendGiftCardPaymentViewModel

    /**
     * Card used to pay. When it is null, updatePayment disables the payment button and the click
     * handler shows a toast. It is set by setDefaultCard, by cardSelectionResult, or as a card
     * carrying only a paymentToken for one-time payments.
     */
    private var defaultCreditCard: CreditCard? = null
    /**
     * Read only when no card is selected; it chooses between the add-new-card text and the
     * please-select prompt in updatePayment.
     */
    private var isCardsAvailable: Boolean = false
    /**
     * Raw integer amount from the launching intent, 0 if absent; sent unchanged in the purchase
     * request and divided by 1000 only for display.
     */
    private val amount by lazy { intent.getIntExtra(amountExtra, 0) }
    /**
     * Passed as the second argument of PurchaseGiftCardToSendRequest and asserted non-null there;
     * it is separate from the Sender object built from customer or user details.
     */
    private val sender by lazy { intent.getStringExtra("sender") }
    /**
     * Recipient name and email must be present in the launching intent, because performPayment
     * asserts both non-null.
     */
    private val receiver by lazy { intent.getStringExtra("receiver") }
    private val email by lazy { intent.getStringExtra(emailExtra) }
    /**
     * Optional; a null or empty message hides the message card and its divider.
     */
    private val message by lazy { intent.getStringExtra("message") }
    private val appConfig by lazy { DraviviaAplication.getDraviviaAplicationInstance().appConfigs }
    /**
     * Read from the cache under "user_details_cache" only on first access, which is the first
     * payment-button click. It is used both to decide whether customer details must be collected
     * and to build the Sender.
     */
    private val userDetails by lazy {
        DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager.get(
            "user_details_cache") as UserDetailsResponse
    }
    /**
     * Taken from the "recache" attribute of the init-payment response. When true, a click first
     * requests a CVV confirmation URL unless the intent says the card was saved from the back end.
     */
    private var isReachEnable = false
    /**
     * Set when the card picker returns a one-time STRIPE card. It is consumed and reset in
     * observeStripeGifCardPaymentStatus to choose PaymentLauncher.confirm over
     * PaymentProcessingActivity.
     */
    private var isStripePaymentWithOutSave = false
    /**
     * Card details for a one-time STRIPE payment; they must be non-null whenever
     * isStripePaymentWithOutSave is true, because they are asserted when the payment intent is
     * confirmed.
     */
    private var paymentMethodCreateParams: PaymentMethodCreateParams? = null
    /**
     * Created in initialization() only for STRIPE brands; it is null for every other payment
     * method.
     */
    private var paymentLauncher: PaymentLauncher? = null
    /**
     * Transaction id from the Stripe prepare response, forwarded as "order_id" to
     * PaymentProcessingActivity on both the saved-card and the one-time path.
     */
    private var draviviaTxId: String? = null
    /**
     * Marks that the next initializeOrder result answers a CVV request. It is reset before the web
     * view is launched, so a later successful result is treated as a plain initialisation.
     */
    private var requestedCVVConfirmation = false
    /**
     * Latest init-payment response; its attributes supply the hosted payment URL, HTML, CVV URL
     * and client secret used by the card picker and the CVV flow. It is null until the first
     * successful result arrives.
     */
    private var initPaymentResponse: InitPaymentResponse? = null
    /**
     * One instance reused for every CVV request; performInitPaymentToGetCvvUrl overwrites its
     * fields from the selected card before it is passed to the web view.
     */
    private val creditCardDetailsForCvvConfiguration = CreditCard()
    private val brandConfig by lazy { DraviviaAplication.getDraviviaAplicationInstance().brand }

    /**
     * Extra keys this screen reads from its own intent and also writes into the intent for
     * SendGiftCardConfirmationActivity.
     */
    companion object {
        const val amountExtra = "amount"
        const val cardNumberExtra = "card_number"
        const val emailExtra = "email"
    }

    /**
     * Handles the return from CreditCardPaymentActivity. On RESULT_OK with extras, a returned
     * default card is adopted first. Then, for each brand, a one-time card is turned into a
     * token-only CreditCard and paid at once through the button's click handler. A cancelled or
     * empty result falls through to the lower block instead.
     */
    private val cardSelectionResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK && result.data != null && result.data!!.extras != null) {
                // The card is adopted and shown even when a one-time branch below then replaces
                // it.
                if (result.data!!.extras!!.containsKey("extra_default_card")) {
                    // API 33 and later use the typed getParcelable. Older versions use the untyped
                    // form with an as? cast, so a value of another type yields null.
                    defaultCreditCard = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data!!.extras!!.getParcelable("extra_default_card",
                            CreditCard::class.java)
                    } else {
                        result.data!!.extras!!.getParcelable<Parcelable>("extra_default_card") as? CreditCard
                    }
                    updatePayment()
                }

                // SPREEDLY one-time card: applies only when "extra_is_save_card" is present and
                // false, because containsKey is required and the getBoolean default of true would
                // otherwise skip it.
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                    IBrandProperties.PaymentMethod.SPREEDLY
                ) {
                    //spreedly gift card
                    if (result.data != null && result.data!!.extras != null && result.data!!.extras!!.containsKey(
                            "extra_is_save_card") && !result.data!!.extras!!.getBoolean("extra_is_save_card",
                            true)
                    ) {
                        // Only paymentToken is set, so the label and image that updatePayment
                        // would build are not refreshed on this path.
                        val creditCard = CreditCard()
                        creditCard.paymentToken =
                            result.data!!.extras!!.getString("extra_order_card_token")
                        defaultCreditCard = creditCard
                        // performClick runs the payment button's listener synchronously, so the
                        // customer-details and recache checks in onClickContinuePayment still
                        // apply to this card.
                        viewBinding.paymentButton.performClick()
                        // Leaves the callback so the generic handling below does not reset the
                        // selection.
                        return@registerForActivityResult
                    }
                }

                if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                    IBrandProperties.PaymentMethod.STRIPE
                ) {
                    // A missing "extra_is_auto_pay" defaults to false, which leaves the STRIPE
                    // one-time branch unused.
                    if (result.data != null && result.data!!.extras != null && result.data!!.extras!!.getBoolean(
                            "extra_is_auto_pay",
                            false
                        )
                    ) {
                        // Kept for observeStripeGifCardPaymentStatus, which builds
                        // ConfirmPaymentIntentParams from it once the server returns a client
                        // secret.
                        paymentMethodCreateParams =
                            result.data?.getParcelableExtra("payment_method_create_param")
                        isStripePaymentWithOutSave = true
                        val creditCard = CreditCard()
                        // This literal is what performPayment sends as the payment token on this
                        // path; the card details themselves travel in paymentMethodCreateParams.
                        creditCard.paymentToken = "ONE_TIME_PAYMENT"
                        defaultCreditCard = creditCard
                        viewBinding.paymentButton.performClick()
                        return@registerForActivityResult
                    }
                }

                if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                    IBrandProperties.PaymentMethod.SQUARE
                ) {
                    // SQUARE and CLOVER use the same auto-pay test and take the token from
                    // "extra_order_card_token".
                    if (result.data != null && result.data!!.extras != null && result.data!!.extras!!.getBoolean(
                            "extra_is_auto_pay",
                            false
                        )
                    ) {
                        val creditCard = CreditCard()
                        creditCard.paymentToken =
                            result.data!!.extras!!.getString("extra_order_card_token")
                        defaultCreditCard = creditCard
                        viewBinding.paymentButton.performClick()
                        return@registerForActivityResult
                    }
                }

                if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                    IBrandProperties.PaymentMethod.CLOVER
                ) {
                    if (result.data != null && result.data!!.extras != null && result.data!!.extras!!.getBoolean(
                            "extra_is_auto_pay",
                            false
                        )
                    ) {
                        val creditCard = CreditCard()
                        creditCard.paymentToken =
                            result.data!!.extras!!.getString("extra_order_card_token")
                        defaultCreditCard = creditCard
                        viewBinding.paymentButton.performClick()
                        return@registerForActivityResult
                    }
                }
                // RESULT_OK with extras but no one-time card: any default card was applied above,
                // and isCardsAvailable is left unchanged.
                return@registerForActivityResult
            }


            // Reached for any result other than RESULT_OK with extras, including a cancel and
            // RESULT_OK without data. Missing data or extras clear the selection.
            if (result.data != null) {
                if (result.data!!.extras != null) {
                    // getBoolean returns false when the key is absent.
                    isCardsAvailable =
                        result.data!!.extras!!.getBoolean("extra_is_cards_available")
                    // If the extras lack the card, the selection becomes null and updatePayment
                    // disables the payment button.
                    defaultCreditCard = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        result.data!!.extras!!.getParcelable("extra_default_card",
                            CreditCard::class.java)
                    } else {
                        result.data!!.extras!!.getParcelable<Parcelable>("extra_default_card") as? CreditCard
                    }
                } else {
                    defaultCreditCard = null
                }
            } else {
                defaultCreditCard = null
            }

            updatePayment()
        }


    /**
     * Result of PaymentProcessingActivity for STRIPE payments. Only RESULT_OK with extras opens
     * the confirmation screen; any other result does nothing here.
     */
    private val stripePaymentResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            //stripe card payment intent
            if (result.resultCode == RESULT_OK && result.data != null) {
                if (result.data!!.extras != null) {
                    // A missing response makes cardIdentifier null, so the confirmation screen
                    // receives a null card number extra.
                    val paymentResponse: GiftCardResponse? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result.data!!.getParcelableExtra(
                                "extra_payment_response",
                                GiftCardResponse::class.java
                            )
                        } else {
                            result.data!!.getParcelableExtra("extra_payment_response")
                        }
                    val intentObj = Intent(
                        this@SendGiftCardPayment,
                        SendGiftCardConfirmationActivity::class.java
                    )
                    // Sends the formatted display text, for example "$25.00", rather than the
                    // integer amount.
                    intentObj.putExtra(
                        amountExtra,
                        viewBinding.amountValueTextView.text.toString()
                    )
                    intentObj.putExtra(
                        emailExtra,
                        viewBinding.recipientEmailValueTextView.text.toString()
                    )
                    intentObj.putExtra(
                        cardNumberExtra,
                        paymentResponse?.cardIdentifier
                    )
                    startActivity(intentObj)
                }
            }
        }

    /**
     * After OrderAuthenticationActivity returns OK, the payment uses OrderManager's customer as
     * the Sender instead of the cached user details; this path does not pass through the recache
     * check.
     */
    private val userDetailResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                performPayment(OrderManager.getOrderManagerInstance().customer)
            }
        }

    /**
     * After the CVV web view returns OK, the payment is sent with the cached user details as the
     * Sender.
     */
    private val cvvConfirmResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                performPayment()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the views inflated next.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySendGiftCardPaymentBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // reCAPTCHA is initialised only when no client exists yet; without a client,
        // performPayment sends a null captcha token.
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() == null) {
            initRecaptcha()
        }
        initActionBar()
        // Must run before the observe calls because it creates viewModel. It also shows the
        // progress dialog that the card-list observer closes.
        initialization()
        initializeAccessibility()
        observeCardList()
        observeOrderInitializeData()
        observeGifCardPaymentStatus()
        observeStripeGifCardPaymentStatus()
        onClickOnPaymentLayout()
        onClickContinuePayment()
    }

    /**
     * This method initializes ActionBar
     *
     * @return Nothing
     */
    private fun initActionBar() {
        // The platform action bar is hidden; the custom bar from actionBarLayout replaces it.
        supportActionBar?.hide()
        CommonUtils.setTextViewStyle(
            applicationContext,
            viewBinding.actionBarLayout.actionBarTitle,
            TextViewUtils.TextViewTypes.ACTION_BAR
        )
        viewBinding.actionBarLayout.actionBarTitle.text =
            getString(R.string.send_gift_card_toolbar_title)

        // The brand setting may force the title to upper case.
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.isAllCaps = true
        }
        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener {
            finish()
        }
    }

    /**
     * This method initialize views completely
     */
    private fun initialization() {
        //define customProgressWindow
        showCustomProgressDialog(getString(R.string.prog_title_topup_gift_card))
        // Every brand sends CLIENT_ID; STRIPE adds an empty USER_ID and mode "setup".
        val clientParams: MutableMap<String, String> = HashMap()
        clientParams["CLIENT_ID"] =
            DraviviaAplication.getDraviviaAplicationInstance().clientID
        if (brandConfig.paymentMethod == IBrandProperties.PaymentMethod.STRIPE) {
            clientParams["USER_ID"] = ""
            clientParams["mode"] = "setup"
            // A missing preference defaults to "Production". Any other stored value, compared
            // ignoring case, selects the development key and account.
            var testPublishableKey: String?
            var testAccountId: String?
            val environment =
                getSharedPreferences("myPreference", MODE_PRIVATE).getString(
                    "app_environment",
                    "Production"
                )
            if (environment.equals("Production", ignoreCase = true)) {
                testPublishableKey =
                    DraviviaAplication.getDraviviaAplicationInstance().brand.stripePublishableProductionKey
                testAccountId =
                    DraviviaAplication.getDraviviaAplicationInstance().brand.stripeProductionAccountId
            } else {
                testPublishableKey =
                    DraviviaAplication.getDraviviaAplicationInstance().brand.stripePublishableDevelopmentKey
                testAccountId =
                    DraviviaAplication.getDraviviaAplicationInstance().brand.stripeDevelopmentAccountId
            }
            // The publishable key is asserted non-null; every confirmation result from this
            // launcher arrives in onPaymentResult.
            paymentLauncher = PaymentLauncher.create(
                this,
                testPublishableKey!!,
                testAccountId
            ) { paymentResult -> onPaymentResult(paymentResult) }
        }

        //init the payment request
        initPaymentRequest = InitPaymentRequest(
            clientParams,
            getPoolAccountMerchantId(),
            getPoolAccountLocationId(),
            null
        )

        // The factory always builds SendGiftCardPaymentViewModel with the network service and the
        // shared initPaymentRequest. The unchecked cast to T holds because only that class is
        // requested.
        viewModel = ViewModelUtils.viewModel(this,
            SendGiftCardPaymentViewModel::class.java,
            object :
                ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SendGiftCardPaymentViewModel(
                        DraviviaAplication.getApplicationNetworkService(),
                        initPaymentRequest) as T
                }
            })

        //Set font styles
        CommonUtils.setTextViewStyle(
            this@SendGiftCardPayment,
            viewBinding.amountTextView,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            this@SendGiftCardPayment,
            viewBinding.amountValueTextView,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            this@SendGiftCardPayment,
            viewBinding.recipientEmailTextView,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            this@SendGiftCardPayment,
            viewBinding.recipientEmailValueTextView,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            this@SendGiftCardPayment,
            viewBinding.messageTextView,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            this@SendGiftCardPayment,
            viewBinding.messageValueTextView,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            this@SendGiftCardPayment,
            viewBinding.paymentButton,
            TextViewUtils.TextViewTypes.BUTTON
        )

        // "$" is a literal prefix and "#0.00" gives at least one integer digit and exactly two
        // decimals. For example, 25000 / 1000.00 = 25.0 gives "$25.00", 1234 gives "$1.23", and
        // the default 0 gives "$0.00".
        viewBinding.amountValueTextView.text = DecimalFormat("$#0.00").format(amount / 1000.00)
        viewBinding.recipientNameValueTextView.text = receiver
        viewBinding.recipientEmailValueTextView.text = email
        // Null or empty both hide the divider and the message card instead of showing a blank
        // value.
        if (!message.isNullOrEmpty()) {
            viewBinding.messageValueTextView.text = message
        } else {
            viewBinding.recipientEmailDivider.visibility = View.GONE
            viewBinding.messageCardView.visibility = View.GONE
        }
    }

    /**
     * Completed hands the transaction to PaymentProcessingActivity, whose result comes back
     * through stripePaymentResult. Every other PaymentResult shows the generic error dialog.
     */
    private fun onPaymentResult(paymentResult: PaymentResult) {
        when (paymentResult) {
            is PaymentResult.Completed -> {
                val intentObj =
                    Intent(this@SendGiftCardPayment, PaymentProcessingActivity::class.java)
                intentObj.putExtra("order_id", draviviaTxId)
                intentObj.putExtra("is_gift_card_payment", true)
                stripePaymentResult.launch(intentObj)
            }
            else -> {
                CommonUtils.displayAlertDialog(
                    supportFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                    null
                )
            }
        }
    }

    /**
     * This method observe list of cards
     */
    private fun observeCardList() {
        // Left carries the card list; Right shows an error dialog. The progress dialog opened in
        // initialization() is closed in both cases.
        viewModel.creditCardListLiveData.observe(this@SendGiftCardPayment, { either ->
            run {
                // In these Either results, Left carries the successful response and Right carries
                // an DraviviaException.
                when (either) {
                    is Either.Left -> {
                        // Filters out gift-type instruments and picks the default card before the
                        // progress dialog closes.
                        setDefaultCard(either.value.paymentInstruments)
                        closeCustomProgressDialog()
                    }
                    is Either.Right -> {
                        // The custom message is shown only when errorMessage and the localized
                        // description are both non-null and non-empty; otherwise the generic
                        // dialog is used.
                        if (either.value.errorMessage != null && either.value.errorMessage
                            != "" && either.value.getErrorDescription(applicationContext) != null && either.value.getErrorDescription(
                                applicationContext
                            ) != ""
                        ) {
                            CommonUtils.displayAlertDialog(
                                supportFragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                either.value.getErrorDescription(applicationContext)
                            )
                        } else {
                            //Show common error dialog
                            CommonUtils.displayAlertDialog(
                                supportFragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                                null
                            )
                        }
                        closeCustomProgressDialog()
                    }
                }
            }
        })
    }

    /**
     * This method observe order initialize data
     */
    private fun observeOrderInitializeData() {
        // A successful result stores the response and the recache flag. If a CVV request is
        // pending, it also launches the CVV web view. An error shows a dialog and closes the
        // progress dialog.
        viewModel.initializeOrderLiveData.observe(this@SendGiftCardPayment, Observer { either ->
            run {
                when (either) {
                    is Either.Left -> {
                        initPaymentResponse = either.value
                        initPaymentResponse?.let {
                            val recache = it.attributes["recache"]
                            // Only the exact strings "true" and "false" are parsed. For example,
                            // "true" gives true, while "TRUE", any other value or a missing
                            // attribute gives false.
                            isReachEnable = if (recache != null && (recache == "true" || recache == "false")) {
                                recache.toBoolean()
                            } else {
                                false
                            }
                        }
                        // The flag is cleared before launching, so only the response to this
                        // request opens the web view.
                        if (requestedCVVConfirmation) {
                            requestedCVVConfirmation = false
                            initPaymentResponse?.let {
                                // A missing attribute is passed on as a null URL.
                                val paymentUrl =
                                    it.attributes["hostedPaymentCVVRecacheUrl"]
                                //start the payment webview
                                val intentObj =
                                    Intent(
                                        this@SendGiftCardPayment,
                                        PaymentWebViewActivity::class.java
                                    )
                                intentObj.putExtra(
                                    "extra_payment_method",
                                    "SPREEDLY"
                                )
                                // Carries the current value of isReachEnable under this key.
                                intentObj.putExtra(
                                    "extra_is_cvv_confiermation",
                                    isReachEnable
                                )
                                intentObj.putExtra(
                                    "extra_payment_url",
                                    paymentUrl
                                )
                                intentObj.putExtra(
                                    "extra_location_id",
                                    getPoolAccountLocationId()
                                )
                                // Passes the snapshot taken in performInitPaymentToGetCvvUrl
                                // instead of defaultCreditCard itself.
                                intentObj.putExtra(
                                    "extra_default_card",
                                    creditCardDetailsForCvvConfiguration
                                )
                                cvvConfirmResult.launch(intentObj)
                            }
                        }
                    }
                    is Either.Right -> {
                        // Same rule as the card list: a custom message only when both the message
                        // and the description are non-empty.
                        if (either.value.errorMessage != null && either.value.errorMessage
                            != "" && either.value.getErrorDescription(applicationContext) != null && either.value.getErrorDescription(
                                applicationContext
                            ) != ""
                        ) {
                            CommonUtils.displayAlertDialog(
                                supportFragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                either.value.getErrorDescription(applicationContext)
                            )
                        } else {
                            //Show common error dialog
                            CommonUtils.displayAlertDialog(
                                supportFragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                                null
                            )
                        }
                        closeCustomProgressDialog()
                    }
                }
            }
        })
    }

    /**
     * This method observe GIt card payment status
     */
    private fun observeGifCardPaymentStatus() {
        // Non-STRIPE purchase result. Success opens the confirmation screen with the displayed
        // amount, the email text and the card identifier, and this screen stays in the back stack.
        // An error shows a dialog.
        viewModel.paymentStatusLiveData.observe(
            this@SendGiftCardPayment,
            Observer { paymentStatus: Either<PurchaseGiftCardToSendResponse, DraviviaException> ->
                when (paymentStatus) {
                    is Either.Left -> {
                        val intentObj = Intent(
                            this@SendGiftCardPayment,
                            SendGiftCardConfirmationActivity::class.java
                        )
                        // Amount and email are read back from the views, so they carry the
                        // formatted display text.
                        intentObj.putExtra(
                            amountExtra,
                            viewBinding.amountValueTextView.text.toString()
                        )
                        intentObj.putExtra(
                            emailExtra,
                            viewBinding.recipientEmailValueTextView.text.toString()
                        )
                        intentObj.putExtra(
                            cardNumberExtra,
                            paymentStatus.value.cardIdentifier
                        )
                        startActivity(intentObj)
                        closeCustomProgressDialog()
                    }
                    is Either.Right -> {
                        if (paymentStatus.value.errorMessage != null && paymentStatus.value.errorMessage != "" && paymentStatus.value.getErrorDescription(
                                applicationContext
                            ) != null && paymentStatus.value.getErrorDescription(
                                applicationContext
                            ) != ""
                        ) {
                            CommonUtils.displayAlertDialog(
                                supportFragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                paymentStatus.value.getErrorDescription(applicationContext)
                            )
                        } else {
                            //Show common error dialog
                            CommonUtils.displayAlertDialog(
                                supportFragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                                null
                            )
                        }
                        closeCustomProgressDialog()
                    }
                }
            })
    }

    /**
     * This method observe stripe GIt card payment status
     */
    private fun observeStripeGifCardPaymentStatus() {
        // STRIPE prepare result. Success takes draviviaTxId and clientSecret from the response
        // attributes and either confirms a one-time card here or sends a saved card to
        // PaymentProcessingActivity.
        viewModel.stripePaymentStatusLiveData.observe(
            this@SendGiftCardPayment,
            Observer { paymentStatus: Either<GiftCardPreparePaymentResponse, DraviviaException> ->
                when (paymentStatus) {
                    is Either.Left -> {
                        val paymentResponse: GiftCardPreparePaymentResponse = paymentStatus.value
                        // If the attributes map is null, both values become null; draviviaTxId is
                        // then forwarded as a null order id.
                        draviviaTxId = paymentResponse.attributes?.get("draviviaTxId")
                        val clientSecret: String? = paymentResponse.attributes?.get("clientSecret")
                        //Stripe pay without saving the card
                        if (isStripePaymentWithOutSave) {
                            // Reset right away so that a later payment with a saved card takes the
                            // processing-screen route.
                            isStripePaymentWithOutSave = false
                            // Both values are asserted non-null; the params come from
                            // cardSelectionResult and the secret from this response.
                            val params: ConfirmPaymentIntentParams =
                                ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
                                    paymentMethodCreateParams!!,
                                    clientSecret!!
                                )

                            // Asserted because paymentLauncher exists only for STRIPE brands; the
                            // outcome arrives in onPaymentResult.
                            paymentLauncher!!.confirm(params)
                        } else {
                            // Saved card: PaymentProcessingActivity completes the payment and
                            // reports back through stripePaymentResult.
                            val intentObj =
                                Intent(
                                    this@SendGiftCardPayment,
                                    PaymentProcessingActivity::class.java
                                )
                            intentObj.putExtra("order_id", draviviaTxId)
                            intentObj.putExtra("is_gift_card_payment", true)
                            stripePaymentResult.launch(intentObj)
                        }
                    }
                    is Either.Right -> {
                        // Same error rule as the other observers.
                        if (paymentStatus.value.errorMessage != null && paymentStatus.value.errorMessage != "" && paymentStatus.value.getErrorDescription(
                                applicationContext
                            ) != null && paymentStatus.value.getErrorDescription(
                                applicationContext
                            ) != ""
                        ) {
                            CommonUtils.displayAlertDialog(
                                supportFragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                paymentStatus.value.getErrorDescription(applicationContext)
                            )
                        } else {
                            //Show common error dialog
                            CommonUtils.displayAlertDialog(
                                supportFragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                                null
                            )
                        }
                        closeCustomProgressDialog()
                    }
                }
            })
    }


    /**
     * This method is used to navigate to CreditCardPaymentActivity on click payment layout
     */
    private fun onClickOnPaymentLayout() {
        // Opens the card picker with the attributes of the latest init-payment response. Before
        // that response arrives, the URL, HTML and secret extras are null.
        viewBinding.paymentLayout.setOnClickListener {
            val creditCardPayment = Intent(
                this@SendGiftCardPayment,
                CreditCardPaymentActivity::class.java
            )
            // The picker is opened in MY_CARD mode for every brand.
            creditCardPayment.putExtra(
                "extra_payment_type",
                PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD
            )
            creditCardPayment.putExtra(
                "extra_html_content",
                initPaymentResponse?.attributes?.get("hostedPaymentPageHtml")
            )
            // "postal_code" is forwarded from this screen's own intent and is null if the intent
            // lacks it.
            creditCardPayment.putExtra(
                "postal_code",
                intent.getStringExtra("postal_code")
            )
            creditCardPayment.putExtra(
                "extra_location_id",
                getPoolAccountLocationId()
            )
            // The current card is passed only when one is selected, so the picker can show it as
            // chosen.
            if (defaultCreditCard != null) {
                creditCardPayment.putExtra(
                    "extra_default_card",
                    defaultCreditCard
                )
            }
            // SPREEDLY also needs the hosted payment URL and the merchant id.
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                IBrandProperties.PaymentMethod.SPREEDLY
            ) {
                creditCardPayment.putExtra(
                    "extra_payment_url",
                    initPaymentResponse?.attributes?.get("hostedPaymentUrl")
                )
                creditCardPayment.putExtra(
                    "extra_payment_method",
                    "SPREEDLY"
                )
                creditCardPayment.putExtra(
                    "extra_merchant_id",
                    getPoolAccountMerchantId()
                )
            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                IBrandProperties.PaymentMethod.CLOVER
            ) {
                // CLOVER needs only the hosted payment URL.
                creditCardPayment.putExtra(
                    "extra_payment_url",
                    initPaymentResponse?.attributes?.get("hostedPaymentUrl")
                )
            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod ==
                IBrandProperties.PaymentMethod.STRIPE
            ) {
                // STRIPE receives the client secret from the init response.
                creditCardPayment.putExtra(
                    "strip_add_card_client_secret",
                    initPaymentResponse?.attributes?.get("clientSecret")
                )
                // Makes sure the shared OrderManager has a selected store, creating an empty Store
                // if none exists, and sets its storeId to the pool location. This changes
                // singleton state that other screens also read.
                OrderManager.getOrderManagerInstance().selectedStore =
                    OrderManager.getOrderManagerInstance().selectedStore ?: Store()
                OrderManager.getOrderManagerInstance().selectedStore?.storeId =
                    getPoolAccountLocationId()
            }
            // Every brand receives the enum name of its payment method under this key.
            creditCardPayment.putExtra(
                "extra_payment_method",
                brandConfig.paymentMethod.name
            )
            // These three values are passed through from this screen's intent and are null when
            // absent.
            creditCardPayment.putExtra(
                "extra_payment_vantiv_type",
                intent.getStringExtra("extra_payment_vantiv_type")
            )
            creditCardPayment.putExtra(
                "extra_payment_secure_enable",
                intent.getStringExtra("extra_payment_secure_enable")
            )
            creditCardPayment.putExtra(
                "extra_payment_secure_url",
                intent.getStringExtra("extra_payment_secure_url")
            )
            // The result is handled by cardSelectionResult.
            cardSelectionResult.launch(creditCardPayment)
        }
    }

    /**
     * This method handles the click on the payment button
     */
    private fun onClickContinuePayment() {
        // Checks run in order: a card must be selected, then first name, last name and phone must
        // be non-blank, and only then does the recache setting choose between a CVV request and a
        // direct payment.
        viewBinding.paymentButton.setOnClickListener {
            //Check for a valid selection of payment method
            if (defaultCreditCard == null) {
                Toast.makeText(
                    this@SendGiftCardPayment,
                    getString(R.string.toast_card_select_to_pay_message),
                    Toast.LENGTH_SHORT
                ).show()
            } else if ((userDetails?.firstName.isNullOrBlank()) ||
                (userDetails?.lastName.isNullOrBlank()) ||
                (userDetails?.phoneNumber.isNullOrBlank())
            ) {
                //Customer details are not being passed to place an order
                //Navigate to order authentication activity for getting the details
                val customerDetailsIntent = Intent(
                    this@SendGiftCardPayment,
                    OrderAuthenticationActivity::class.java
                )
                // The authentication screen is told it is opened from the gift card flow; its OK
                // result pays through userDetailResult.
                customerDetailsIntent.putExtra(
                    "extra_order_authentication_status",
                    true
                )
                customerDetailsIntent.putExtra("is_from_gift_card", true)
                userDetailResult.launch(customerDetailsIntent)
            } else {
                // With recache on, a card marked by the intent as saved from the back end pays
                // directly; any other card first requests a CVV URL.
                if (isReachEnable) {
                    if (intent.getBooleanExtra(
                            "extra_card_geting_save_from_back_end",
                            false
                        )
                    ) {
                        performPayment()
                    } else {
                        performInitPaymentToGetCvvUrl()
                    }
                } else {
                    performPayment()
                }

            }
        }
    }

    /**
     * This method init payment request to get cvv configuration url
     */
    private fun performInitPaymentToGetCvvUrl() {
        // Set before the request so that observeOrderInitializeData treats the response as a CVV
        // request.
        requestedCVVConfirmation = true
        // The card fields are written onto the shared request object, so they stay there for any
        // later initializeOrder call.
        initPaymentRequest.cardType = defaultCreditCard!!.cardType
        initPaymentRequest.paymentToken = defaultCreditCard!!.paymentToken
        initPaymentRequest.lastFour = defaultCreditCard!!.lastFour
        initPaymentRequest.billingZipCode = defaultCreditCard!!.zipCode
        // Snapshot of the same four fields, sent to the CVV web view.
        creditCardDetailsForCvvConfiguration.cardType = defaultCreditCard!!.cardType
        creditCardDetailsForCvvConfiguration.paymentToken = defaultCreditCard!!.paymentToken
        creditCardDetailsForCvvConfiguration.lastFour = defaultCreditCard!!.lastFour
        creditCardDetailsForCvvConfiguration.zipCode = defaultCreditCard!!.zipCode
        // The response is handled in observeOrderInitializeData, which launches the CVV web view.
        viewModel.initializeOrder(initPaymentRequest)
    }

    /**
     * This method used to perform payment
     */
    private fun performPayment(customer: Customer? = null) {
        //define customProgressWindow
        showCustomProgressDialog(getString(R.string.prog_title_topup_gift_card))

        // Email and receiver are asserted non-null; the message may be null.
        val recipient = Recipient(email!!, receiver!!, message)
        // A customer passed in from the authentication screen takes priority. Otherwise the cached
        // user details are used, and each of their four fields is asserted non-null.
        val sender = if (null != customer) {
            Sender(
                customer.email,
                customer.firstName,
                customer.lastName,
                customer.phone
            )
        } else {
            Sender(
                userDetails?.email!!,
                userDetails?.firstName!!,
                userDetails?.lastName!!,
                userDetails?.phoneNumber!!
            )
        }
        // Arguments in order: the integer amount, the "sender" intent extra, false, the pool
        // location, the selected card's token, the recipient and the Sender.
        val purchaseGiftCardToSendRequest = PurchaseGiftCardToSendRequest(
            amount,
            this@SendGiftCardPayment.sender!!,
            false,
            getPoolAccountLocationId(),
            defaultCreditCard!!.paymentToken,
            recipient,
            sender
        )
        // With a captcha client, the token is fetched asynchronously and the request is sent from
        // the callback. Without one, the request goes out at once with a null token. In both cases
        // the payment method alone picks the view model call.
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
            CaptchaManager.getInstance().getCaptchaToken {
                if (brandConfig.paymentMethod == IBrandProperties.PaymentMethod.STRIPE) {
                    viewModel.performStripeGiftCardPayment(
                        it,
                        purchaseGiftCardToSendRequest
                    )
                } else {
                    viewModel.performGiftCardPayment(
                        it,
                        purchaseGiftCardToSendRequest
                    )
                }
            }
        } else {
            if (brandConfig.paymentMethod == IBrandProperties.PaymentMethod.STRIPE) {
                viewModel.performStripeGiftCardPayment(null, purchaseGiftCardToSendRequest)
            } else {
                viewModel.performGiftCardPayment(null, purchaseGiftCardToSendRequest)
            }

        }
    }


    /**
     * This method used to set default card
     *
     * @param cardList card list
     */
    private fun setDefaultCard(cardList: MutableList<CreditCard>) {
        // Filters out gift-type instruments and selects the first remaining card marked isDefault.
        // An empty list skips straight to updatePayment without changing isCardsAvailable.
        if (cardList.isNotEmpty()) {
            // The iterator lets entries be removed from the passed list in place during the loop.
            val iterator = cardList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val paymentType = item.paymentType
                // Only these three spellings match, so a type such as "gIft" is kept. For example,
                // [GiftCard, Visa(default)] becomes [Visa], selects Visa and sets isCardsAvailable
                // to true.
                if (paymentType.contains("Gift")
                    || paymentType.contains("gift")
                    || paymentType.contains("GIFT")
                ) {
                    iterator.remove()
                }
            }
            // If no remaining card is marked default, defaultCreditCard keeps its previous value.
            for (element in cardList) {
                if (element.isDefault) {
                    defaultCreditCard = element
                    break
                }
            }
            // False when every card was a gift type.
            isCardsAvailable = cardList.size > 0
        }
        updatePayment()
    }

    /**
     * This method used to update view based on availability of card
     */
    private fun updatePayment() {
        // Every view is first reset to hidden and the button disabled at alpha 70 of 255. Only the
        // branches below make them visible again.
        viewBinding.textViewActivitySendGiftCardPaymentMethod.visibility = View.GONE
        viewBinding.imageViewActivitySendGiftCardPayment.visibility = View.GONE
        viewBinding.textViewActivitySendGiftCardPayment.visibility = View.GONE
        viewBinding.textViewActivitySendGiftCardPaymentNew.visibility = View.GONE
        viewBinding.paymentButton.background.alpha = 70
        viewBinding.paymentButton.isEnabled = false
        if (defaultCreditCard != null) {
            viewBinding.paymentButton.background.alpha = 255
            viewBinding.paymentButton.isEnabled = true
            viewBinding.textViewActivitySendGiftCardPaymentMethod.visibility = View.VISIBLE
            viewBinding.textViewActivitySendGiftCardPayment.visibility = View.VISIBLE
            viewBinding.textViewActivitySendGiftCardPayment.isAllCaps = true
            // Without a nickname, the label is the credit_card string followed by " ****" and the
            // last four digits. With one it is, for example, "Work ****1234".
            if (CommonUtils.isStringEmpty(defaultCreditCard!!.nickname)) {
                viewBinding.textViewActivitySendGiftCardPayment.text =
                    getString(R.string.credit_card) + " ****" + defaultCreditCard!!.lastFour
            } else {
                viewBinding.textViewActivitySendGiftCardPayment.text = defaultCreditCard?.nickname + " ****" + defaultCreditCard?.lastFour
            }
            viewBinding.imageViewActivitySendGiftCardPayment.visibility = View.VISIBLE
            // A non-empty card type picks a brand image; otherwise the default card icon is shown.
            if (defaultCreditCard!!.cardType != null && !defaultCreditCard!!.cardType.isNullOrEmpty()) {
                viewBinding.imageViewActivitySendGiftCardPayment.setImageResource(
                    CommonUtilsKt.getCreditCardImage(defaultCreditCard!!.cardType)
                )
            } else {
                viewBinding.imageViewActivitySendGiftCardPayment
                    .setImageResource(R.drawable.ic_card_default)
            }
        } else {
            // No card selected: if no cards exist, the add-new-card text is shown; otherwise a
            // non-capitalised prompt to select a card.
            if (!isCardsAvailable) {
                viewBinding.textViewActivitySendGiftCardPaymentNew.visibility = View.VISIBLE
            } else {
                viewBinding.textViewActivitySendGiftCardPaymentMethod.visibility = View.VISIBLE
                viewBinding.textViewActivitySendGiftCardPayment.visibility = View.VISIBLE
                viewBinding.textViewActivitySendGiftCardPayment.isAllCaps = false
                viewBinding.textViewActivitySendGiftCardPayment.text =
                    getString(R.string.please_select_a_card_to_pay)
            }
        }
    }


    /**
     * Initializes reCAPTCHA with the key from the app configs, if one is set.
     * */
    private fun initRecaptcha() {
        // Runs only when the app configs hold a reCAPTCHA entry with a non-empty keyId; the
        // completion callback is empty.
        if (AppConfigs.getRecaptcha() != null && AppConfigs.getRecaptcha().keyId != null && AppConfigs.getRecaptcha().keyId.isNotEmpty()) {

            CaptchaManager.getInstance().initCaptcha(application,
                AppConfigs.getRecaptcha().keyId
            ) { }
        }
    }

    /**
     * This method used to get pool account locationId
     *
     * @return location id
     */
    private fun getPoolAccountLocationId(): String {
        // Returns the gift card default location when app configs and their giftCard section
        // exist; otherwise returns "POOL_ACCOUNT".
        if (appConfig != null) {
            if (appConfig?.giftCard != null) {
                return DraviviaAplication.getDraviviaAplicationInstance().appConfigs.giftCard.defaultLocation
            }
        }
        return "POOL_ACCOUNT"
    }

    /**
     * This method used to get pool merchantId
     *
     * @return merchant id
     */
    private fun getPoolAccountMerchantId(): String {
        // appConfig is asserted non-null. When the giftCard section exists, its defaultMerchant is
        // asserted too; otherwise "POOL_ACCOUNT_MERCHANT" is returned.
        return if (appConfig!!.giftCard != null) {
            appConfig!!.giftCard.defaultMerchant!!
        } else {
            "POOL_ACCOUNT_MERCHANT"
        }
    }

    /**
     * This method is used to initialize the TalkBack on all the elements of the SendGiftCardPayment screen.
     */
    private fun initializeAccessibility() {
        // Each delegate replaces the spoken text with a formatted string. The current view text is
        // read each time node info is built, so later text updates are reflected.
        viewBinding.amountValueTextView.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.text = getString(
                        R.string.accessbility_send_a_gift_card_payment_amount_value_text_field,
                        viewBinding.amountValueTextView.text
                    )
                }
            }


        viewBinding.recipientNameValueTextView.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.text = getString(
                        R.string.accessbility_send_a_gift_card_payment_recipient_name_text_field,
                        viewBinding.recipientNameValueTextView.text
                    )
                }
            }

        viewBinding.recipientEmailValueTextView.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.text = getString(
                        R.string.accessbility_send_a_gift_card_payment_recipient_email_text_field,
                        viewBinding.recipientEmailValueTextView.text
                    )
                }
            }

        viewBinding.messageValueTextView.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.text = getString(
                        R.string.accessbility_send_a_gift_card_payment_message_text_field,
                        viewBinding.messageValueTextView.text
                    )
                }
            }

        viewBinding.textViewActivitySendGiftCardPayment.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // The select-card prompt is announced with its own accessibility string.
                    if (viewBinding.textViewActivitySendGiftCardPayment.text == getString(R.string.please_select_a_card_to_pay)) {
                        info.text = getString(
                            R.string.accessbility_send_a_gift_card_payment_text_field
                        )
                    }
                    // Matches only a label built from the nickname. A label built from the
                    // credit_card string does not equal this concatenation, which renders a null
                    // nickname as "null", so the view's own text is kept.
                    if (viewBinding.textViewActivitySendGiftCardPayment.text == defaultCreditCard?.nickname + " ****" + defaultCreditCard?.lastFour)
                        info.text =
                            getString(
                                R.string.accessbility_send_a_gift_card_payment_selected_card_text_field,
                                defaultCreditCard?.nickname,
                                defaultCreditCard?.lastFour
                            )
                }
            }

        // Always announces the add-new-card string, whatever the view's text is.
        viewBinding.textViewActivitySendGiftCardPaymentNew.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.text = getString(
                        R.string.accessbility_send_a_gift_card_payment_add_new_card_text_field
                    )
                }
            }
    }
}
