package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.GiftCardTopUpBottomSheet
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.viewmodels.OrderReviewViewModel
import java.text.NumberFormat

class OrderReviewActivity : RootActivity() {

    /**
     * Log tag
     */
    private val tag = "OrderReviewActivity"
    private var store: Store? = null
    private var viewModel: OrderReviewViewModel? = null
    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null
    private var giftCardPurchaseRequest: GiftCardPurchaseRequest? = null
    private var defaultCard: CreditCard? = null
    /**
     * Used by the order payment flow. isCreditCardsAvailable is the top-up sheet's copy.
     */
    private var isCardsAvailable // user has payment cards or not
            = false
    private var isCreditCardsAvailable // user has payment cards or not
            = false
    private var isGooglePayEnable = false
    private var isGuest = false
    private var guestGiftCardNo: String? = null
    private var is3DSecureEnable = false

    /**
     * holds the gift card balance
     */
    private var giftCardBalance: Double? = null
    private val creditCardDetailsForCvvConfiguration = CreditCard()

    // ui related
    private var textViewTipValue: TextView? = null
    private var lblCharges: TextView? = null
    private var valSubTotal: TextView? = null
    private var valOfferSavings: TextView? = null
    private var valOfferSavingsPrice: TextView? = null
    private var lblPickUp: TextView? = null
    private var lblPickUpTime: TextView? = null
    private var lblStore: TextView? = null

    private var totalEditText: EditText? = null
    private var textViewPickup: TextView? = null
    private var layoutOrderInstructions: LinearLayout? = null
    private var layoutDeliveryInstructions: LinearLayout? = null
    private var editTextOrderInstructions: EditText? = null
    private var editTextDeliveryInstructions: EditText? = null
    private var layoutPickup: LinearLayout? = null
    private var layoutPayment: LinearLayout? = null
    private var textViewPickupAddress: TextView? = null
    private var orderSummary: LinearLayout? = null
    private var offerSavingsLayout: LinearLayout? = null
    private var imageViewPickupArrow: ImageView? = null
    private var imageViewPaymentArrow: ImageView? = null
    private var imageViewPayment: ImageView? = null
    private var textViewPaymentBalance: TextView? = null
    private var textViewPaymentDetails: TextView? = null
    private var textViewPaymentDetailsMessage: TextView? = null
    private var textViewLowBalance: TextView? = null
    private var textViewPickupInformation: TextView? = null

    /**
     * The checkout button.
     */
    private lateinit var buttonCheckout: Button

    private var merchantId: String = ""
    private var selectedStoreId: String = ""
    private lateinit var orderTotal: OrderTotal
    private val formatter: NumberFormat = CommonUtils.getLocale(
        "#0.00"
    )

    /**
     * The credit card result intent.
     */
    private var cardResultIntent: Intent? = null

    private var giftCardTopUpBottomSheet: GiftCardTopUpBottomSheet? = null
    private var isFromTopUp = false
    private var isGiftCardTopUp = false
    private var giftCardTopUpAmount = ""


    /**
     * store the  default credit card
     */
    private var defaultCreditCard: CreditCard? = null

    /**
     * The credit card result intent.
     */
    private var creditCardResultIntent: Intent? = null
    private var googlePayMerchantId = ""
    /**
     * One launcher serves two flows: isFromTopUp routes the result to the gift card top-up sheet,
     * otherwise to the order payment. Each flow keeps its own card, availability flag and result
     * intent.
     */
    private val cardSelectionResult = registerForActivityResult(
        StartActivityForResult()
    ) { result: ActivityResult ->
        if (isFromTopUp) {
            // Clear the flag first so the next card selection goes back to the order payment flow
            // unless a top-up sets it again.
            isFromTopUp = false
            run {
                // The return below leaves only this run block, so the auto-pay case still reaches
                // updateSelectedCard after the top-up starts.
                if (result.resultCode == RESULT_OK && result.data != null && result.data!!.extras != null) {
                    creditCardResultIntent = result.data
                    if (result.data!!.extras!!.getBoolean(EXTRA_IS_AUTO_PAY)) {
                        startGiftCardTopUp(true)
                        return@run
                    }
                    if (result.data!!.extras!!.containsKey("extra_default_card")) {
                        // API 33+ uses the typed getParcelable. Older versions use the untyped
                        // call, where as? gives null for a value of another type.
                        defaultCreditCard = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.data!!
                            .extras!!.getParcelable(
                                "extra_default_card",
                                CreditCard::class.java
                            )
                            else
                                @Suppress("DEPRECATION")
                                result.data!!.extras!!.getParcelable<Parcelable?>("extra_default_card") as? CreditCard)
                    }
                } else if (result.data != null && result.data!!.extras != null) {
                    // A result that is not OK but has extras still reports whether any card exists
                    // and which one is the default. This keeps the sheet in line with the card
                    // list after the user backs out.
                    isCreditCardsAvailable =
                        result.data!!.extras!!.getBoolean(EXTRA_IS_CARDS_AVAILABLE)
                    defaultCreditCard = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.data!!
                        .extras!!.getParcelable(
                            "extra_default_card",
                            CreditCard::class.java
                        ) else
                            @Suppress("DEPRECATION")
                            result.data!!.extras!!.getParcelable<Parcelable?>("extra_default_card") as? CreditCard)
                }
            }
            // giftCardTopUpBottomSheet must be set before a launch with isFromTopUp, or this
            // throws.
            giftCardTopUpBottomSheet!!.updateSelectedCard(
                defaultCreditCard,
                isCreditCardsAvailable
            )
        } else {
            // Order payment flow. On auto-pay, payment starts at once and the return skips
            // updatePayment.
            if (result.resultCode == RESULT_OK && result.data != null && result.data!!.extras != null) {
                cardResultIntent = result.data
                if (result.data!!.extras!!.getBoolean(EXTRA_IS_AUTO_PAY)) {
                    startPayment(true)
                    return@registerForActivityResult
                }
                if (result.data!!.extras!!.containsKey("extra_default_card")) {
                    defaultCard = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.data!!
                        .extras!!.getParcelable(
                            "extra_default_card",
                            CreditCard::class.java
                        ) else
                            @Suppress("DEPRECATION")
                            result.data!!.extras!!.getParcelable<Parcelable?>("extra_default_card") as? CreditCard)
                    // A MY_CARD payment reloads the gift card instead of refreshing the payment
                    // section here.
                    if (paymentType === PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
                        getGiftCard()
                        return@registerForActivityResult
                    }
                    updatePayment()
                }
                // An OK result without a default card extra changes nothing shown.
                return@registerForActivityResult
            } else if (result.data != null && result.data!!.extras != null) {
                isCardsAvailable = result.data!!.extras!!.getBoolean(EXTRA_IS_CARDS_AVAILABLE)
                defaultCard = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.data!!
                    .extras!!.getParcelable(
                        "extra_default_card",
                        CreditCard::class.java
                    ) else
                        @Suppress("DEPRECATION")
                        result.data!!.extras!!.getParcelable<Parcelable?>("extra_default_card") as? CreditCard)
            }
            // Reached only for a result that is not OK.
            updatePayment()
        }
    }
    private val paymentResult = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // Disable checkout so the order cannot be submitted again before this screen finishes.
            buttonCheckout.isEnabled = false
            startActivity(Intent(this@OrderReviewActivity, OrderConfirmationActivity::class.java))
            // close the current activity
            finish()
        }
    }

    /**
     * Launcher for handling cvv conf result
     */
    private val cvvConfirmResult = registerForActivityResult(
        StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            // Top up only after the CVV screen confirms; a cancelled confirmation leaves the gift
            // card unchanged.
            topUpGiftCard()
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(R.style.AppThemeMaterial)
        // call the super class onCreate to complete the creation of activity like
        // the view hierarchy
        super.onCreate(savedInstanceState)
        // set the content view
        setContentView(R.layout.activity_order_review)
        // initialise viewModels
        viewModel = ViewModelUtils.viewModel(this, OrderReviewViewModel::class.java, object : ViewModelProvider.Factory {
            // The cast holds because this factory is only passed for OrderReviewViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return OrderReviewViewModel(applicationContext) as T
            }
        })
        // extract data from parent activity
        if (intent.extras != null) {
            isGooglePayEnable = intent.extras!!
                .getBoolean(EXTRA_IS_GOOGLE_PAY_ENABLE)
            // Falls back to an empty id when the extra is missing.
            googlePayMerchantId = intent.extras!!.getString(
                GOOGLE_PAY_MERCHANT_ID,
                ""
            )
            // When extras exist, "location.store" must hold a Store; a missing or wrong-type value
            // throws here.
            store = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent
                .extras!!.getParcelable(
                    "location.store",
                    Store::class.java
                ) else
                @Suppress("DEPRECATION")
                intent.extras!!.getParcelable<Parcelable?>("location.store") as? Store)!!
            // obtain the payment type
            paymentType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent
                .extras!!.getSerializable(
                    EXTRA_PAYMENT_TYPE,
                    PaymentSelectionBottomSheetFragment.ButtonEvent::class.java
                ) else
                @Suppress("DEPRECATION")
                intent.extras!!
                    .getSerializable(EXTRA_PAYMENT_TYPE) as? PaymentSelectionBottomSheetFragment.ButtonEvent
            // Null when the extra is absent.
            guestGiftCardNo = intent.extras!!.getString("extra_guest_gift_card_no")
            is3DSecureEnable = intent.extras!!.getBoolean("extra_payment_secure_enable")
        }
        // check if the use is guest or not
        isGuest = DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null
        // init action bar
        initActionBar()
        // instantiate the ui widgets
        initUI()
        // Create the client used to send requests.
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() == null) {
            // The reCAPTCHA client lives in the shared CaptchaManager, so it is created only when
            // none exists yet.
            initRecaptcha()
        }
        // observe payment instruments
        observePaymentInstruments()
        // observe gift card balance
        observeGiftCardBalance()
        // observe add value to gift card
        observeAddValueToGiftCard()
        // observe add value to gift card with stripe
        observeAddValueToGiftCardWithStripe()
        // observe init payment
        observeInitPayment()
    }


    /**
     * {@inheritDoc}
     */
    override fun onResume() {
        super.onResume()
        // leave this screen when the payment selection bottom sheet asks for it
        if (DraviviaAplication.getDraviviaAplicationInstance().isPerformPaymentSelectionBottomSheet()) {
            // The rest of onResume still runs after this call.
            onBackPressed()
        }
        // update the order total to the manager
        if (::orderTotal.isInitialized) OrderManager.getOrderManagerInstance()
            .setOrderTotal(orderTotal)
        // we have a merchant id
        if (merchantId.length > 0) {
            // update the merchant id to the order manager
            OrderManager.getOrderManagerInstance().setMerchantId(merchantId)
            // update the store id to the order manager
            OrderManager.getOrderManagerInstance().getSelectedStore().setStoreId(
                selectedStoreId
            )
        }
        // load order review data
        updateUI()
    }

    /**
     * Method used for init the action bar
     */
    private fun initActionBar() {
        // setup action bar
        if (supportActionBar != null) supportActionBar!!.hide()
        // User title
        val userTitle = findViewById<TextView>(R.id.action_bar_title)
        CommonUtils.setTextViewStyle(
            applicationContext, userTitle, TextViewUtils.TextViewTypes.ACTION_BAR
        )
        userTitle.text = CommonUtils
            .getFormattedText(getString(R.string.order_review))
        if (CommonUtils.isUpperCaseTitlesEnabled()) userTitle.isAllCaps = true
        // Action bar back button
        val buttonBack = findViewById<ImageButton>(R.id.action_bar_back_image_button)
        // The action bar back button finishes directly and does not go through onBackPressed.
        buttonBack.setOnClickListener { finish() }
    }

    /**
     * These keys must match the ones the calling and called screens use for the same extras.
     */
    companion object {
        const val EXTRA_FROM_REVIEW: String = "extra_from_review"

        /**
         * intent extra names
         */
        const val EXTRA_PAYMENT_CONFIG: String = "extra_payment_config"

        /**
         * intent extra names
         */
        const val EXTRA_IS_GOOGLE_PAY_ENABLE: String = "extra_is_google_pay_enable"

        // Google pay
        const val GOOGLE_PAY_MERCHANT_ID: String = "google_pay_merchant_id"

        const val EXTRA_IS_GUEST: String = "extra_is_guest"
        const val EXTRA_PAYMENT_TYPE: String = "extra_payment_type"
        const val EXTRA_IS_AUTO_PAY: String = "extra_is_auto_pay"
        const val EXTRA_IS_CARDS_AVAILABLE: String = "extra_is_cards_available"
    }
}
