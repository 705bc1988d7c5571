/*
 * Shows a review of the current order and sends checkout on to OrderPaymentActivity. The order
 * data comes from the shared OrderManager singleton: fulfilment method and time, store, address,
 * subtotal, discount, taxes, charges, tip and total. onCreate reads the launch extras, builds the
 * view model, binds widgets in initUI and attaches five LiveData observers that feed network
 * results back into updatePayment and the gift-card top-up chain. The order payment uses
 * defaultCard and isCardsAvailable; the card that funds a top-up uses defaultCreditCard and
 * isCreditCardsAvailable. The flags isFromTopUp and isGiftCardTopUp tell the shared callbacks
 * which flow they are serving. onResume restores saved merchant and store ids into OrderManager
 * and refreshes the fulfilment labels each time the screen returns.
 */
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
import android.graphics.Paint
import android.view.View
import com.ce.android.base.app.fragment.GiftCardLowBalanceBottomSheet
import com.ce.android.base.app.util.NumberTextWatcher
import com.google.android.flexbox.FlexboxLayout
import java.util.Locale
import androidx.activity.result.ActivityResultLauncher
import java.io.Serializable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import com.ce.android.base.app.fragment.OrdersBaseFragment
import org.springframework.util.StringUtils
import android.content.ActivityNotFoundException
import android.util.Log
import android.widget.Toast
import com.ce.android.base.app.fragment.StoresTabFragment
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.dravivia.sdk.data.jackson.stores.DisplayInfo
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Objects
import com.ce.android.base.app.util.CustomTwoColTableRow
import com.dravivia.sdk.data.jackson.order.ChargeSummary
import com.dravivia.sdk.data.jackson.order.Tax
import java.util.ArrayList
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment.ButtonEvent
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest
import java.util.HashMap
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.payment.CardListResponse
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.utility.Either

/**
 * This class provides UI components for OrderReview screen
 * Review screen for the current order, including the selected payment method.
 */
class OrderReviewActivity : RootActivity() {

    /**
     * Log tag
     */
    private val tag = "OrderReviewActivity"
    /**
     * Read from the "location.store" extra in onCreate and never reassigned. It decides whether
     * the tip row is shown, supplies the store-name and pickup titles, and is passed on when the
     * order method screen opens.
     */
    private lateinit var store: Store
    /**
     * Created once in onCreate. Every network request on this screen goes through it (card list,
     * gift card balance, both add-value calls and payment init), and the observe* methods receive
     * its answers.
     */
    private lateinit var viewModel: OrderReviewViewModel
    /** Current payment selection. */
    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null
    /**
     * Rebuilt on every call to startGiftCardTopUp. The CVV path needs this same instance:
     * topUpGiftCard sends it after cvvConfirmResult returns OK, so it must still hold the values
     * built before performInitPaymentToGetCvvUrl ran.
     */
    private lateinit var giftCardPurchaseRequest: GiftCardPurchaseRequest
    /** Card shown for the selected payment method. */
    private var defaultCard: CreditCard? = null
    /**
     * Order-payment flag. setDefaultCard and onGiftCardSuccess set it to true, and card selection
     * results can reset it. When no default card exists, updatePayment uses it to choose between
     * "select a card" and "you don't have cards".
     */
    private var isCardsAvailable // user has payment cards or not
            = false
    /**
     * Top-up counterpart of isCardsAvailable. setDefaultCard sets it in non-PAYMENT_METHOD mode,
     * and top-up card selection results update it. It is passed to GiftCardTopUpBottomSheet and
     * updateSelectedCard.
     */
    private var isCreditCardsAvailable // user has payment cards or not
            = false
    /**
     * Taken from the launch extras. It is only forwarded to the top-up sheet and to
     * OrderPaymentActivity; this screen never branches on it.
     */
    private var isGooglePayEnable = false
    /**
     * True when the application holds no authentication session. In that case card loading is
     * skipped, and both the payment row and checkout go to openGuestPayment.
     */
    private var isGuest = false
    /**
     * Guest gift card number from the launch extras. The GUEST_GIFT_CARD branch of updatePayment
     * shows its last four characters, and openGuestPayment forwards it unchanged.
     */
    private var guestGiftCardNo: String? = null
    /**
     * Forwarded to the guest payment screen only. The card selection screen re-reads the same flag
     * straight from this activity's launch intent.
     */
    private var is3DSecureEnable = false

    /**
     * holds the gift card balance
     * It is null when unknown.
     */
    private var giftCardBalance: Double? = null
    // Card whose CVV is confirmed in the payment web view
    private val creditCardDetailsForCvvConfiguration = CreditCard()

    // ui related
    private lateinit var textViewTipValue: TextView
    /**
     * Header above the tax and charge rows. setUiValues shows it only when at least one row was
     * added and the brand does not hide charges text.
     */
    private lateinit var lblCharges: TextView
    private lateinit var valSubTotal: TextView
    private lateinit var valOfferSavings: TextView
    /**
     * Holds the first discount's total formatted as "-$" plus the amount, for example 2.5 becomes
     * "-$2.50".
     */
    private lateinit var valOfferSavingsPrice: TextView
    //order details
    private lateinit var lblPickUp: TextView
    private lateinit var lblPickUpTime: TextView
    private lateinit var lblStore: TextView

    /**
     * Gets a NumberTextWatcher in initUI, and setUiValues writes the display total into it with a
     * "$" prefix.
     */
    private lateinit var totalEditText: EditText
    private lateinit var textViewPickup: TextView
    private lateinit var layoutOrderInstructions: LinearLayout
    private lateinit var layoutDeliveryInstructions: LinearLayout
    private lateinit var editTextOrderInstructions: EditText
    private lateinit var editTextDeliveryInstructions: EditText
    private lateinit var layoutPickup: LinearLayout
    private lateinit var layoutPayment: LinearLayout
    private lateinit var textViewPickupAddress: TextView
    private lateinit var orderSummary: LinearLayout
    private lateinit var offerSavingsLayout: LinearLayout
    private lateinit var imageViewPickupArrow: ImageView
    private lateinit var imageViewPaymentArrow: ImageView
    private lateinit var imageViewPayment: ImageView
    private lateinit var textViewPaymentBalance: TextView
    private lateinit var textViewPaymentDetails: TextView
    private lateinit var textViewPaymentDetailsMessage: TextView
    /**
     * Its visibility and exact text steer checkout. If visible with the reload message, the top-up
     * sheet opens; if visible with any other text, the info sheet opens; if hidden, checkout pays.
     * Only the MY_CARD branch of updatePayment makes it visible, and only when giftCardBalance and
     * defaultCard are both non-null.
     */
    private lateinit var textViewLowBalance: TextView
    /**
     * Section title that updatePickupLayout switches between the pickup and delivery information
     * strings.
     */
    private lateinit var textViewPickupInformation: TextView

    /**
     * The checkout button.
     */
    private lateinit var buttonCheckout: Button

    /**
     * Empty until the payment row is tapped, which captures it together with selectedStoreId from
     * OrderManager. onResume writes both back into OrderManager only when this value is non-empty,
     * so a screen opened without tapping the row leaves OrderManager alone.
     */
    private var merchantId: String = ""
    /**
     * Store id captured alongside merchantId on the payment-row tap; onResume restores it onto
     * OrderManager's selected store.
     */
    private var selectedStoreId: String = ""
    /**
     * This is filled from OrderManager only when it has a total. It stays uninitialized when the
     * screen closes early.
     */
    private lateinit var orderTotal: OrderTotal
    /**
     * Two-decimal pattern from CommonUtils.getLocale, for example 12.5 becomes "12.50". Callers
     * add the "$" prefix themselves, except for tax and charge rows, which show the bare number.
     */
    private val formatter: NumberFormat = CommonUtils.getLocale(
        "#0.00"
    )

    /**
     * The credit card result intent.
     */
    private var cardResultIntent: Intent? = null

    /**
     * Created in openGiftCardTopUpScreen. The top-up branch of cardSelectionResult and both
     * add-value success handlers dereference it, and those paths only run after the sheet has been
     * opened.
     */
    private var giftCardTopUpBottomSheet: GiftCardTopUpBottomSheet? = null
    /**
     * Set to true in the sheet's openCardsScreen callback just before card selection launches.
     * While it is set, openCardSelectionScreen sends "POOL_ACCOUNT" and the funding card, and
     * cardSelectionResult clears it and routes the result to the top-up sheet instead of the order
     * payment.
     */
    private var isFromTopUp = false
    /**
     * Raised by a successful add-value. The next onGiftCardSuccess lowers it, then either reopens
     * the top-up sheet or starts payment.
     */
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
    /**
     * Google Pay merchant id from the launch extras, defaulting to "". It is forwarded only for
     * wallet and pay-in-store checkouts.
     */
    private var googlePayMerchantId = ""
    /**
     * One launcher serves both card flows, and isFromTopUp picks the branch. Both branches share
     * the same pattern: an OK result with extras is kept as a payment intent, an auto-pay flag
     * starts the action at once, and otherwise a returned default card replaces the selection. A
     * non-OK result that still has extras reports card availability and the current default, which
     * may be null.
     */
    private val cardSelectionResult = registerForActivityResult(
        StartActivityForResult()
    ) { result: ActivityResult ->
        if (isFromTopUp) {
            // Cleared before anything else, so the next launch from the payment row is not
            // mistaken for a top-up even if this branch returns early.
            isFromTopUp = false
            // run gives the early return on auto-pay a label, which skips updateSelectedCard
            // below.
            run {
                // Kept whole because auto-pay top-up reads expiry, token, card type, zip, last
                // four, one-time flag and risk id from these extras.
                if (result.resultCode == RESULT_OK && result.data != null && result.data!!.extras != null) {
                    creditCardResultIntent = result.data
                    // Auto-pay builds the purchase request from creditCardResultIntent rather than
                    // from defaultCreditCard, and leaves the sheet's card display as it is.
                    if (result.data!!.extras!!.getBoolean(EXTRA_IS_AUTO_PAY)) {
                        startGiftCardTopUp(true)
                        return@run
                    }
                    // Without the key, the previous defaultCreditCard stays selected.
                    if (result.data!!.extras!!.containsKey("extra_default_card")) {
                        // From API 33 the typed getParcelable is used; older releases use the
                        // deprecated form with a safe cast, which yields null when the parcelable
                        // is not a CreditCard.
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
                    // A cancelled or failed selection still carries the card list state, so
                    // availability and the default card are refreshed. A null default clears the
                    // previous choice.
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
            // Reached for every top-up result except auto-pay, so the sheet always shows the
            // latest funding card and availability.
            giftCardTopUpBottomSheet!!.updateSelectedCard(
                defaultCreditCard,
                isCreditCardsAvailable
            )
        } else {
            // Order-payment branch: the same extras drive defaultCard and cardResultIntent instead
            // of the top-up fields.
            if (result.resultCode == RESULT_OK && result.data != null && result.data!!.extras != null) {
                // startPayment later copies every extra of this intent into the
                // OrderPaymentActivity launch, so it replaces any intent built from defaultCard.
                cardResultIntent = result.data
                if (result.data!!.extras!!.getBoolean(EXTRA_IS_AUTO_PAY)) {
                    // Auto-pay goes straight to payment with the returned extras; the payment
                    // panel is not redrawn.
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
                    // MY_CARD needs a fresh balance. getGiftCard leads through
                    // observeGiftCardBalance to onGiftCardSuccess, which calls updatePayment
                    // itself.
                    if (paymentType === PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
                        getGiftCard()
                        return@registerForActivityResult
                    }
                    // Returns after this block, so an OK result without "extra_default_card"
                    // leaves the panel unchanged.
                    updatePayment()
                }
                return@registerForActivityResult
            } else if (result.data != null && result.data!!.extras != null) {
                // A non-OK result with extras updates availability and may set defaultCard to
                // null. In that case updatePayment shows one of the no-card messages.
                isCardsAvailable = result.data!!.extras!!.getBoolean(EXTRA_IS_CARDS_AVAILABLE)
                defaultCard = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) result.data!!
                    .extras!!.getParcelable(
                        "extra_default_card",
                        CreditCard::class.java
                    ) else
                        @Suppress("DEPRECATION")
                        result.data!!.extras!!.getParcelable<Parcelable?>("extra_default_card") as? CreditCard)
            }
            // Also runs when the result has no extras at all; the panel is then simply redrawn
            // from the current fields.
            updatePayment()
        }
    }
    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val paymentResult = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // Disabled before the confirmation screen starts, so the checkout listener cannot
            // launch a second payment while this activity finishes.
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
            // After the CVV web view returns OK, the purchase request built before payment init is
            // sent. Any other result drops the top-up without a message.
            topUpGiftCard()
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and setContentView so the inflated layout picks up the
        // Material theme.
        setTheme(R.style.AppThemeMaterial)
        // call the super class onCreate to complete the creation of activity like
        // the view hierarchy
        super.onCreate(savedInstanceState)
        // set the content view
        setContentView(R.layout.activity_order_review)
        // initialise viewModels
        viewModel = ViewModelUtils.viewModel(this, OrderReviewViewModel::class.java, object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds an OrderReviewViewModel on the
            // application network service; the cast to T rests on that.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return OrderReviewViewModel(DraviviaAplication.getApplicationNetworkService()) as T
            }
        })
        // extract data from parent activity
        if (intent.extras != null) {
            // Every extra below is read only when the launch intent has extras; otherwise the
            // fields keep their defaults.
            isGooglePayEnable = intent.extras!!
                .getBoolean(EXTRA_IS_GOOGLE_PAY_ENABLE)
            // Missing key yields "", so wallet checkout always forwards a non-null merchant id.
            googlePayMerchantId = intent.extras!!.getString(
                GOOGLE_PAY_MERCHANT_ID,
                ""
            )
            // The !! makes a Store under "location.store" a precondition of launching this screen.
            // The API-level split matches the other parcelable reads in this file.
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
            // Null unless launched in the guest gift card mode. updatePayment relies on it being
            // present when paymentType is GUEST_GIFT_CARD.
            guestGiftCardNo = intent.extras!!.getString("extra_guest_gift_card_no")
            // Missing key yields false.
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
            // Only builds a client when none exists yet, so one created earlier in the app is
            // reused by topUpGiftCard and topUpGiftCardWithStripe.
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
        // Runs after onCreate and again each time the user comes back, for example from the order
        // method or card selection screens.
        super.onResume()
        // leave this screen when the payment selection bottom sheet asks for it
        if (DraviviaAplication.getDraviviaAplicationInstance().isPerformPaymentSelectionBottomSheet()) {
            // The application-wide flag set elsewhere makes this screen step back as soon as it
            // becomes visible.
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
        // Title styling and text are applied before the optional all-caps flag.
        CommonUtils.setTextViewStyle(
            applicationContext, userTitle, TextViewUtils.TextViewTypes.ACTION_BAR
        )
        // The title string goes through CommonUtils.getFormattedText before being shown.
        userTitle.text = CommonUtils
            .getFormattedText(getString(R.string.order_review))
        // Upper-casing is applied only when enabled; otherwise the view's default caps setting is
        // kept.
        if (CommonUtils.isUpperCaseTitlesEnabled()) userTitle.isAllCaps = true
        // Action bar back button
        val buttonBack = findViewById<ImageButton>(R.id.action_bar_back_image_button)
        // Back finishes with no result set, so the launching screen receives RESULT_CANCELED.
        buttonBack.setOnClickListener { finish() }
    }

    /**
     * Binds every widget and sets its style, then seeds the time label, wires listeners and calls
     * updateUI. Only after that does it load the order total and configure the payment row. The
     * order matters: setUiValues and updatePayment write into views bound above, and the payment
     * setup reads paymentType and isGuest, which onCreate filled before calling this.
     */
    private fun initUI() {

        // The order details container is forced visible on this screen whatever the layout default
        // is.
        findViewById<FlexboxLayout>(R.id.order_details_container_layout).visibility = View.VISIBLE
        lblPickUp = findViewById(R.id.tv_pick_up)
        // Assignment rather than OR, so the label's paint flags become the underline flag alone.
        lblPickUp.paintFlags = Paint.UNDERLINE_TEXT_FLAG

        lblStore = findViewById(R.id.tv_store_text)

        val imgvwEditPickup = findViewById<ImageView>(R.id.ll_pickup_details_container_edit_icon)
        val lblHyphen = findViewById<TextView>(R.id.tv_hyphen_text)
        val lblAt = findViewById<TextView>(R.id.tv_at_text)

        lblPickUpTime = findViewById(R.id.tv_pick_up_time)
        this.textViewPickupInformation = findViewById(R.id.text_view_activity_order_review_pickup_information)
        CommonUtils.setTextViewStyle(this, textViewPickupInformation, TextViewUtils.TextViewTypes.ORDER_REVIEW_TITLE_TEXT)
        this.layoutPickup = findViewById(R.id.layout_activity_order_review_pickup)
        this.layoutDeliveryInstructions = findViewById(R.id.layout_activity_order_review_delivery_instructions)
        this.imageViewPickupArrow = findViewById(R.id.image_view_activity_order_review_pickup_arrow)
        this.textViewPickup = findViewById(R.id.text_view_activity_order_review_pickup)
        CommonUtils.setTextViewStyle(this, textViewPickup, TextViewUtils.TextViewTypes.TITLE)
        this.textViewPickupAddress = findViewById(R.id.text_view_activity_order_review_pickup_address)
        CommonUtils.setTextViewStyle(this, textViewPickupAddress, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, findViewById(R.id.text_view_activity_order_review_delivery_instructions), TextViewUtils.TextViewTypes.TITLE)
        this.editTextDeliveryInstructions = findViewById(R.id.edit_text_activity_order_review_delivery_instructions)
        CommonUtils.setTextViewStyle(this, editTextDeliveryInstructions, TextViewUtils.TextViewTypes.EDIT_TEXT)
        this.layoutOrderInstructions = findViewById(R.id.layout_activity_order_review_order_instructions)
        CommonUtils.setTextViewStyle(this, findViewById(R.id.text_view_activity_order_review_order_instructions), TextViewUtils.TextViewTypes.TITLE)

        this.editTextOrderInstructions = findViewById(R.id.edit_text_activity_order_review_order_instructions)
        CommonUtils.setTextViewStyle(this, editTextOrderInstructions, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(this, findViewById(R.id.text_view_activity_order_review_order_summary), TextViewUtils.TextViewTypes.ORDER_REVIEW_TITLE_TEXT)
        CommonUtils.setTextViewStyle(this, findViewById(R.id.lbl_sub_total), TextViewUtils.TextViewTypes.LABELS)
        this.valSubTotal = findViewById(R.id.val_sub_total)
        CommonUtils.setTextViewStyle(this, valSubTotal, TextViewUtils.TextViewTypes.LABELS)
        this.lblCharges = findViewById(R.id.lbl_charges)
        CommonUtils.setTextViewStyle(this, lblCharges, TextViewUtils.TextViewTypes.TITLE)
        lblCharges.isAllCaps = CommonUtils.isUpperCaseTitlesEnabled()
        orderSummary = findViewById(R.id.order_summary)


        CommonUtils.setTextViewStyle(this, findViewById(R.id.label_discount), TextViewUtils.TextViewTypes.LABELS)
        this.offerSavingsLayout = findViewById(R.id.ll_offer_savings)
        this.valOfferSavings = findViewById(R.id.val_offer_savings)
        this.valOfferSavingsPrice = findViewById(R.id.val_offer_savings_price)
        CommonUtils.setTextViewStyle(this, valOfferSavings, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, valOfferSavingsPrice, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, findViewById(R.id.text_view_activity_order_review_total), TextViewUtils.TextViewTypes.TITLE)
        this.totalEditText = findViewById(R.id.edit_text_activity_order_review_total)
        CommonUtils.setTextViewStyle(this, totalEditText, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(this, findViewById(R.id.text_view_activity_order_review_tip), TextViewUtils.TextViewTypes.LABELS)
        this.textViewTipValue = findViewById(R.id.text_view_activity_order_review_tip_value)
        CommonUtils.setTextViewStyle(this, textViewTipValue, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, findViewById(R.id.text_view_activity_order_review_payment_information), TextViewUtils.TextViewTypes.ORDER_REVIEW_TITLE_TEXT)
        CommonUtils.setTextViewStyle(this, findViewById(R.id.text_view_activity_order_review_payment_method), TextViewUtils.TextViewTypes.TITLE)
        this.imageViewPayment = findViewById(R.id.image_view_activity_order_review_payment)
        this.textViewPaymentDetails = findViewById(R.id.text_view_activity_order_review_payment_details)
        this.textViewPaymentBalance = findViewById(R.id.text_view_activity_order_review_payment_balance)
        this.textViewPaymentDetailsMessage = findViewById(R.id.text_view_activity_order_review_payment_details_message)
        CommonUtils.setTextViewStyle(this, textViewPaymentDetails, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, textViewPaymentBalance, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(this, textViewPaymentDetailsMessage, TextViewUtils.TextViewTypes.LABELS)
        this.textViewLowBalance = findViewById(R.id.text_view_activity_order_review_low_balance)
        CommonUtils.setTextViewStyle(this, textViewLowBalance, TextViewUtils.TextViewTypes.LABELS)
        this.layoutPayment = findViewById(R.id.layout_activity_order_review_payment)
        this.imageViewPaymentArrow = findViewById(R.id.image_view_activity_order_review_payment_arrow)
        // The listener does nothing; the watcher is attached only for its formatting of the total
        // field.
        val numberTextWatcherListener = object : NumberTextWatcher.NumberTextWatcherListener {
            override fun onValidNumberEntered(text: String) {

            }
        }
        // The "\$" escape puts a literal dollar sign into the pattern string given to
        // NumberTextWatcher.
        totalEditText.addTextChangedListener(NumberTextWatcher(totalEditText, "\$,##0.00", numberTextWatcherListener))

        // When isOrderEditable is false (an easy order with a fixed preset), the time, store and
        // edit controls are disabled, so their click listeners below never fire.
        if (!isOrderEditable()) {
            lblPickUp.isEnabled = false
            lblStore.isEnabled = false
            lblPickUpTime.isEnabled = false
            imgvwEditPickup.isEnabled = false
        }

        // Seeds the time label using pickupTime first and deliveryTime only when pickupTime is
        // null; with both null the layout text stays. updateUI at the end of initUI rewrites this
        // label through updateOrderPickupTime, which picks the time by order type instead.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
                lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)!!.lowercase(
                    Locale.getDefault()
                )
            } else if (OrderManager.getOrderManagerInstance().pickupTime == null && OrderManager.getOrderManagerInstance().deliveryTime != null) {
                lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)!!.lowercase(
                    Locale.getDefault()
                )
            }
        } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
                lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)!!.uppercase(
                    Locale.getDefault()
                )
                lblPickUpTime.isAllCaps = true
            } else if (OrderManager.getOrderManagerInstance().pickupTime == null && OrderManager.getOrderManagerInstance().deliveryTime != null) {
                lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)!!.uppercase(
                    Locale.getDefault()
                )
                lblPickUpTime.isAllCaps = true
            }
        } else {
            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
                // The two replace calls upper-case any "Am" or "Pm" that the camel-case conversion
                // produced, so the meridiem reads AM or PM while the other words keep their case.
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                    lblPickUpTime.text = CommonUtils.convertToCamelCase(
                        getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)
                    ).replace("Am", "AM").replace("Pm", "PM")
                } else {
                    lblPickUpTime.text = CommonUtils.convertToCamelCase(
                        getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)
                    )
                }

            } else if (OrderManager.getOrderManagerInstance().pickupTime == null && OrderManager.getOrderManagerInstance().deliveryTime != null) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                    lblPickUpTime.text = CommonUtils.convertToCamelCase(
                        getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)
                    ).replace("Am", "AM").replace("Pm", "PM")
                } else {
                    lblPickUpTime.text = CommonUtils.convertToCamelCase(
                        getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)
                    )
                }
            }
        }

        // The label and the edit icon open the same order method screen.
        lblPickUp.setOnClickListener  { openOrderMethodScreen() }
        imgvwEditPickup.setOnClickListener  { openOrderMethodScreen() }
        // A non-empty cart first asks through the CHANGE_STORE dialog; with zero items the store
        // list opens straight away.
        lblStore.setOnClickListener {
            if (OrderManager.getOrderManagerInstance().totalItemCount > 0) {
                showLocationChangeAlert()
            } else {
                openStoreList()
            }
        }

        CommonUtils.setTextViewStyle(this, lblPickUp, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(this, lblAt, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(this, lblPickUpTime, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(this, lblStore, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(this, lblHyphen, TextViewUtils.TextViewTypes.TITLE)

        this.buttonCheckout = findViewById(R.id.button_layout_checkout)
        CommonUtils.setTextViewStyle(this, buttonCheckout, TextViewUtils.TextViewTypes.BUTTON)

        // Stores that disable tipping hide the whole tip row; setUiValues still fills the tip text
        // behind it.
        if (store.isDisableTipping) {
            findViewById<LinearLayout>(R.id.layout_activity_order_review_tip).visibility = View.GONE
        }

        // Runs before orderTotal is read, so the labels are filled even on the early-exit path
        // below.
        updateUI()

        // Without a total the screen backs out and the field stays uninitialized, which onResume
        // guards with isInitialized. setUiValues therefore only runs when a total exists.
        if (OrderManager.getOrderManagerInstance().orderTotal == null) {
            onBackPressed()
        } else {
            this.orderTotal = OrderManager.getOrderManagerInstance().orderTotal
            setUiValues()
        }

        // && binds tighter than ||, so this reads (paymentType non-null and PAYMENT_METHOD) or
        // MY_CARD. Since MY_CARD is never null, that is the same as PAYMENT_METHOD or MY_CARD. For
        // example, GOOGLE_PAY takes the else branch.
        if (paymentType != null && paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD || paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
            if (isGuest) {
                // Guests have no saved cards to fetch, so the panel is drawn straight from the
                // current fields.
                updatePayment()
            } else {
                // Signed-in users load their cards first; observePaymentInstruments then leads to
                // setDefaultCard, which draws the panel.
                getCardsRequestProcess()
            }
            // The payment row is clickable only in the card modes. Tapping it records the merchant
            // and store ids so onResume can put them back into OrderManager after the card screen
            // returns.
            layoutPayment.setOnClickListener {
                merchantId =
                    OrderManager.getOrderManagerInstance().merchantId
                selectedStoreId = OrderManager.getOrderManagerInstance().selectedStore.storeId
                if (isGuest) {
                    openGuestPayment()
                } else {
                    openCardSelectionScreen()
                }
            }
        } else {
            // Other modes cannot be changed here, so the arrow hint is hidden and the panel is
            // static.
            imageViewPaymentArrow.visibility = View.GONE
            updatePayment()
        }

        // Checkout first stores typed instructions, then branches. A visible low-balance label
        // opens the top-up or info sheet; a guest goes to guest payment; anyone else pays through
        // startPayment. An instruction field emptied by the user leaves any value already held by
        // OrderManager in place, because only non-empty text is written.
        buttonCheckout.setOnClickListener {
            CommonUtils.vibrateTheDevice(this)
            if (editTextDeliveryInstructions.text.toString().isNotEmpty()) {
                OrderManager.getOrderManagerInstance().setDeliveryInstructions(editTextDeliveryInstructions.text.toString())
            }
            if (editTextOrderInstructions.text.toString().isNotEmpty()) {
                OrderManager.getOrderManagerInstance().setOrderNote(editTextOrderInstructions.text.toString())
            }
            if (textViewLowBalance.visibility == View.VISIBLE) {
                // The exact text tells the two low-balance states apart. The reload-enabled
                // message opens the top-up sheet; the reload-disabled message only shows
                // GiftCardLowBalanceBottomSheet.
                if (textViewLowBalance.text == getString(R.string.gift_card_balace_low)) {
                    openGiftCardTopUpScreen()
                } else {
                    GiftCardLowBalanceBottomSheet().show(getSupportFragmentManager(), GiftCardLowBalanceBottomSheet.TAG)
                }
            } else if (isGuest) {
                openGuestPayment()
            } else {
                startPayment(false)
            }
        }
    }

	/**
	 * Forwards payment configuration from this activity's own launch intent (HTML content, postal
	 * code, payment key, URL, method, type, secure flags) plus the current selection. The result
	 * comes back in cardSelectionResult, whose branch depends on isFromTopUp at the moment of the
	 * callback.
	 */
	private fun openCardSelectionScreen() {

		// A fresh intent for the card screen, separate from this.intent, which is only read from
		// below.
		val intent = Intent(this, CreditCardPaymentActivity::class.java)

		// Send the required flags and parameters to CreditCardPaymentActivity.
		intent.putExtra(
			"extra_payment_type",
			paymentType as Serializable?
		)
		// Each of these extras is read from this activity's launch intent; a missing key is
		// forwarded as null.
		intent.putExtra(
			"extra_html_content",
			this.intent.getStringExtra("extra_html_content")
		)
		intent.putExtra(
			"postal_code",
			this.intent.getStringExtra("postal_code")
		)
		// During top-up the location id becomes "POOL_ACCOUNT" instead of the selected store's id.
		intent.putExtra(
			"extra_location_id",
            if (isFromTopUp)
                "POOL_ACCOUNT"
            else
                OrderManager.getOrderManagerInstance().selectedStore!!.storeId
		)

		// MY_CARD payments are flagged as another gift card.
		if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) intent.putExtra("extra_other_gift_card", true)

        // A top-up overrides the MY_CARD flag set just above with false, and preselects the
        // funding card rather than the gift card.
        if (isFromTopUp) {
            intent.putExtra("extra_other_gift_card", false)
            val defaultCreditCard = this.defaultCreditCard
            if (defaultCreditCard != null) {
                intent.putExtra("extra_default_card", defaultCreditCard as Parcelable)
            }
        } else {
            // Copied to a local so the smart cast to non-null holds for the Parcelable cast.
            val defaultCard = this.defaultCard
            if (defaultCard != null) {
                intent.putExtra("extra_default_card", defaultCard as Parcelable)
            }
        }

		// Payment provider settings are passed through unchanged.
		intent.putExtra(
			"extra_payment_key",
			this.intent
				.getStringExtra("extra_payment_key")
		)
		intent.putExtra(
			"extra_payment_url",
			this.intent
				.getStringExtra("extra_payment_url")
		)
		intent.putExtra(
			"extra_payment_method",
			this.intent
				.getStringExtra("extra_payment_method")
		)
		intent.putExtra(
			"extra_payment_vantiv_type",
			this.intent
				.getStringExtra("extra_payment_vantiv_type")
		)
		// Missing key is forwarded as false.
		intent.putExtra(
			"extra_payment_secure_enable",
			this.intent
				.getBooleanExtra("extra_payment_secure_enable", false)
		)
		intent.putExtra(
			"extra_payment_secure_url",
			this.intent
				.getStringExtra("extra_payment_secure_url")
		)

		// Open card selection screen.
		cardSelectionResult.launch(
			intent
		)
	}

	/**
	 * The order stays editable unless every lock condition holds: easy order, a preset with an
	 * order type, and neither date nor time selection set to USER_SELECT. For example, an easy
	 * order whose preset leaves only the date USER_SELECT is still editable.
	 */
	private fun  isOrderEditable(): Boolean {
		return !OrderManager.getOrderManagerInstance().isEasyOrder
				|| OrderManager.getOrderManagerInstance().presetOrderConfig ==  null
				|| OrderManager.getOrderManagerInstance().presetOrderConfig.orderType == null
				|| OrderManager.getOrderManagerInstance().presetOrderConfig.dateSelectionMode == EasyCodeActivity.TimeSelection.USER_SELECT.value
				|| OrderManager.getOrderManagerInstance().presetOrderConfig.timeSelectionMode == EasyCodeActivity.TimeSelection.USER_SELECT.value
	}

    /**
     * Method to update order pickUp time label
     */
    private fun updateOrderPickupTime() {
        // Sets two labels: lblPickUpTime with the time (ASAP text when none is set) and lblPickUp
        // with the fulfilment word. The word comes from app config orderTypeLabels keyed by
        // languageCode, with string resources as fallback. Easy orders whose preset date mode is
        // FIXED or TODAY take the time from the requestedFulFillTime string; all other orders take
        // the Calendar for their order type.
        val isEasyOrder = OrderManager.getOrderManagerInstance().isEasyOrder
        // Worked case: an easy order with dateSelectionMode "TODAY" and requestedFulFillTime of ""
        // shows the ASAP text, because both the null check and length > 0 must pass before the
        // string is parsed.
        if (isEasyOrder && OrderManager.getOrderManagerInstance().presetOrderConfig != null && (OrderManager.getOrderManagerInstance().presetOrderConfig.dateSelectionMode == "FIXED" || OrderManager.getOrderManagerInstance().presetOrderConfig.dateSelectionMode == "TODAY")) {
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                if (null != OrderManager.getOrderManagerInstance().requestedFulFillTime && OrderManager.getOrderManagerInstance().requestedFulFillTime.length > 0) {
                    // getDate parses the "yyyy-MM-dd'T'HH:mm:ss" form and falls back to the
                    // current time when parsing fails.
                    val pickTime = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime)
                    lblPickUpTime.text = pickTime?.let { getDateHeaderTitle(it)!!.toLowerCase(Locale.getDefault()) }
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
                }
            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                if (null != OrderManager.getOrderManagerInstance().requestedFulFillTime && OrderManager.getOrderManagerInstance().requestedFulFillTime.length > 0) {
                    val pickTime = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime)
                    lblPickUpTime.text = pickTime?.let { getDateHeaderTitle(it)!!.toUpperCase(Locale.getDefault()) }
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
                }
            } else {
                if (null != OrderManager.getOrderManagerInstance().requestedFulFillTime && OrderManager.getOrderManagerInstance().requestedFulFillTime.length > 0) {
                    val pickTime = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime)
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                        // Here AM/PM replacement runs on the header before camel-case conversion,
                        // the reverse of the non-easy branch.
                        lblPickUpTime.text = CommonUtils.convertToCamelCase(pickTime?.let { getDateHeaderTitle(it)!!.replace("Am", "AM").replace("Pm","PM") })
                    } else {
                        lblPickUpTime.text = CommonUtils.convertToCamelCase(pickTime?.let { getDateHeaderTitle(it) })
                    }
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
                }
            }
            // Delivery wording: config label for the current language, underlined and cased by
            // brand flags. It falls back to the delivery string resource when the config, the map
            // or the language entry is missing or empty.
            if (OrderManager.getOrderManagerInstance().orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                val configResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                if (configResponse != null) {
                    if (configResponse.orderTypeLabels != null && configResponse.orderTypeLabels.delivery != null && !configResponse.orderTypeLabels.delivery.isEmpty()) {
                        val deliveryLabelTxt = configResponse.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (deliveryLabelTxt != null && deliveryLabelTxt.isNotEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled) {
                                //set underlined text
                                val content = SpannableString(deliveryLabelTxt.toUpperCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                // The span covers the whole text, from 0 to its length.
                                lblPickUp.text = content
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled) {
                                //set underlined text
                                val content = SpannableString(deliveryLabelTxt.toLowerCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else {
                                // StringUtils.capitalize only upper-cases the first character and
                                // leaves the rest of the config text as it is.
                                val content = SpannableString(StringUtils.capitalize(deliveryLabelTxt))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            }
                        } else {
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                }
            } else {
                // Pickup wording differs from delivery: with no app config, or with a missing or
                // empty entry for this language, lblPickUp keeps whatever text it already had.
                // Only a missing or empty pickup map falls back to the resource.
                val configResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                if (configResponse != null) {
                    if (configResponse.orderTypeLabels != null && configResponse.orderTypeLabels.pickup != null && !configResponse.orderTypeLabels.pickup.isEmpty()) {
                        val pickUpLabelTxt = configResponse.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (pickUpLabelTxt != null && pickUpLabelTxt.isNotEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled) {
                                //to set underline text
                                val content = SpannableString(pickUpLabelTxt.toUpperCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled) {
                                //to set underline text
                                val content = SpannableString(pickUpLabelTxt.toLowerCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else {
                                val content = SpannableString(StringUtils.capitalize(pickUpLabelTxt))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            }
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text)
                    }
                }
            }
        } else {
            // Non-easy orders: the time comes from deliveryTime or pickupTime according to the
            // order type, and null means ASAP.
            if (OrderManager.getOrderManagerInstance().orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                    if (null != OrderManager.getOrderManagerInstance().deliveryTime) {
                        lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)!!.toLowerCase(Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
                    }
                } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                    if (null != OrderManager.getOrderManagerInstance().deliveryTime) {
                        lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)!!.toUpperCase(Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
                    }
                } else {
                    if (null != OrderManager.getOrderManagerInstance().deliveryTime) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                            //camel case title with upper case AM/PM
                            lblPickUpTime.text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)).replace("Am", "AM").replace("Pm","PM")
                        } else {
                            lblPickUpTime.text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime))
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
                    }
                }
                // Same label lookup and fallbacks as the easy-order delivery branch above.
                val configResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                if (configResponse != null) {
                    if (configResponse.orderTypeLabels != null && configResponse.orderTypeLabels.delivery != null && !configResponse.orderTypeLabels.delivery.isEmpty()) {
                        val deliveryLabelTxt = configResponse.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (deliveryLabelTxt != null && deliveryLabelTxt.isNotEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled) { //set underlined text
                                val content = SpannableString(deliveryLabelTxt.toUpperCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled) { //set underlined text
                                val content = SpannableString(deliveryLabelTxt.toLowerCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else {
                                val content = SpannableString(StringUtils.capitalize(deliveryLabelTxt))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            }
                        } else {
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                }
            } else {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                    if (null != OrderManager.getOrderManagerInstance().pickupTime) {
                        lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)!!.toLowerCase(Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
                    }
                } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                    if (null != OrderManager.getOrderManagerInstance().pickupTime) {
                        lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)!!.toUpperCase(Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
                    }
                } else {
                    if (null != OrderManager.getOrderManagerInstance().pickupTime) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) { //camel case title with upper case AM/PM
                            lblPickUpTime.text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)).replace("Am", "AM").replace("Pm","PM")
                        } else {
                            lblPickUpTime.text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime))
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
                    }
                }
                // Same pickup lookup as above, including leaving the label unchanged when config
                // is null or the language entry is empty.
                val configResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                if (configResponse != null) {
                    if (configResponse.orderTypeLabels != null && configResponse.orderTypeLabels.pickup != null && !configResponse.orderTypeLabels.pickup.isEmpty()) {
                        val pickUpLabelTxt = configResponse.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (pickUpLabelTxt != null && pickUpLabelTxt.isNotEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled) {
                                //to set underline text
                                val content = SpannableString(pickUpLabelTxt.toUpperCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled) {
                                //to set underline text
                                val content = SpannableString(pickUpLabelTxt.toLowerCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else {
                                val content = SpannableString(StringUtils.capitalize(pickUpLabelTxt))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            }
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text)
                    }
                }
            }
        }
    }

    /**
     * Always uses the first displayInfo entry, so the store must carry at least one. The title is
     * cased by brand flags (lower, upper, else camel case) and fully underlined.
     */
    private fun updateStoreName() {
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerStoreNameTextLowerCaseEnabled) {
            val content = SpannableString(
                (store.displayInfo[0] as DisplayInfo).title.lowercase(
                    Locale.getDefault()
                )
            )
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            lblStore.text = content
        } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerStoreNameTextUpperCaseEnabled) {
            val content = SpannableString(
                (store.displayInfo[0] as DisplayInfo).title.uppercase(
                    Locale.getDefault()
                )
            )
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            lblStore.text = content
        } else {
            val content = SpannableString(
                CommonUtils.convertToCamelCase(
                    (store.displayInfo[0] as DisplayInfo).title
                )
            )
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            lblStore.text = content
        }
    }

    /**
     * Today's times use weekday name plus 12-hour time ("EEEE, hh:mm a"); other days use month/day
     * plus 12-hour time ("MM/dd hh:mm a"). Both use the default locale, so weekday and AM/PM text
     * follow the device language.
     */
    private fun getDateHeaderTitle(displayDateTime: Calendar): String {
        val formatterDay = SimpleDateFormat("EEEE, hh:mm a", Locale.getDefault())
        val formatterDate = SimpleDateFormat("MM/dd hh:mm a", Locale.getDefault())
        return if (isToday(displayDateTime)) formatterDay.format(displayDateTime.time) else formatterDate.format(
            displayDateTime.time
        )
    }

    /**
     * Truncates a clone of the input and "now" to midnight and compares them with Calendar.equals,
     * leaving the caller's calendar untouched. Null returns false.
     */
    fun isToday(dateSelected: Calendar?): Boolean {
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0

        if (dateSelected != null) {
            val datePerformingCheck = dateSelected.clone() as Calendar
            datePerformingCheck[Calendar.HOUR_OF_DAY] = 0
            datePerformingCheck[Calendar.MINUTE] = 0
            datePerformingCheck[Calendar.SECOND] = 0
            datePerformingCheck[Calendar.MILLISECOND] = 0
            return datePerformingCheck == today
        }
        return false
    }

    /**
     * The ASAP label is the given word followed by the duration text from
     * CommonUtils.getFormattedAsapDuration.
     */
    private fun setAsapText(asapText: String) {
        lblPickUpTime.text = asapText + CommonUtils.getFormattedAsapDuration(this, true)
    }

    /**
     * Parses with the default locale. Callers check that the string is non-null and non-empty
     * before calling. On ParseException the stack trace is printed and the current time is
     * returned.
     */
    fun getDate(dateToConvert: String?): Calendar {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val calendar = Calendar.getInstance()
        try {
            calendar.time = Objects.requireNonNull(dateToConvert?.let { dateFormat.parse(it)!! })
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return calendar
    }

    /**
     * SELECTED_TAB_ID is a static on OrdersTabActivity and must be set before the start, so the
     * tab opens on delivery (1) or pickup (0). The target is resolved through a brand-specific
     * intent action, and any failure to start is shown as a short toast.
     */
    private fun openOrderMethodScreen() {
        try {
            OrdersTabActivity.SELECTED_TAB_ID =
                if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) 1 else 0
            val mode =
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isApplicationHasMenuOrderCapability) StoresTabFragment.StoresFragmentMode.MENU else StoresTabFragment.StoresFragmentMode.LOCATION
            val intent = Intent()
            intent.action =
                DraviviaAplication.getDraviviaAplicationInstance().brand.getIntentAction(
                    IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB
                )
            val bundle = Bundle()
            // The bundle carries the store, the menu or location mode, the change-pickup-time flag
            // and the easy-order preset, so the next screen opens in edit mode.
            bundle.putParcelable("location.store", store)
            bundle.putBoolean(
                "intent_extra_store_fragment_is_type_menu",
                mode == StoresTabFragment.StoresFragmentMode.MENU
            )
            bundle.putBoolean("intent_extra_store_has_order_capability", true)
            bundle.putBoolean(
                "intent_extra_change_pickup_time",
                true
            )
            bundle.putBoolean(
                "is_easy_order",
                OrderManager.getOrderManagerInstance().isEasyOrder
            )
            bundle.putParcelable(
                "easy_order_key",
                OrderManager.getOrderManagerInstance().presetOrderConfig
            )
            intent.putExtras(bundle)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.v(tag, "[ActivityNotFoundException:OrdersTabActivity]" + e.message)
            e.printStackTrace()
            Toast.makeText(
                this,
                resources.getString(R.string.unable_to_load_the_activity_error_text),
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            Log.v(tag, "[Exception:OrdersTabActivity]" + e.message)
            e.printStackTrace()
            Toast.makeText(
                this,
                resources.getString(R.string.unable_to_load_the_activity_error_text),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Only VIEW_LOCATIONS on the CHANGE_STORE dialog opens the store list; every other button does
     * nothing here.
     */
    private fun showLocationChangeAlert() {
        CommonUtils.displayAlertDialog(
            supportFragmentManager,
            { event: CustomAlertDialog.ButtonEvent?, customAlertDialogType: CustomAlertDialog.CustomAlertDialogType ->
                if (customAlertDialogType == CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE) {
                    when (event) {
                        CustomAlertDialog.ButtonEvent.VIEW_LOCATIONS -> openStoreList()
                        else -> {}
                    }
                }
            },
            CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE, null, false
        )
    }

    /**
     * Starts FragmentHostActivity on the stores tab as the root of a fresh task (CLEAR_TASK with
     * NEW_TASK) and finishes this screen. Delivery orders with a known location also send latitude
     * and longitude.
     */
    private fun openStoreList() {
        val intent = Intent(this, FragmentHostActivity::class.java)
        intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment")
        // add lat/long for delivery
        if (OrderManager.getOrderManagerInstance()
                .getOrderType() === OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY && OrderManager.getOrderManagerInstance().getDeliveryLatLng() != null
        ) {
            intent.putExtra(
                "store_delivery location_lat",
                OrderManager.getOrderManagerInstance().getDeliveryLatLng().latitude
            )
            intent.putExtra(
                "store_delivery location_log",
                OrderManager.getOrderManagerInstance().getDeliveryLatLng().longitude
            )
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Pickup mode shows the store title and its address, hides the delivery block and arrow,
     * clears any typed delivery instructions and makes the row not clickable. Delivery mode shows
     * "deliver to" plus an optional alias and the address. The apartment part is prefixed, so
     * aptSuite "A" and fullAddress "B" read "A, B". There the row opens the order method screen.
     */
    private fun updatePickupLayout() {
        if (OrderManager.getOrderManagerInstance().orderType === OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
            textViewPickupInformation.text =
                resources.getString(R.string.pick_up_information)
            textViewPickup.text =
                resources.getString(R.string.pickup_at) + " " + (store.displayInfo[0] as DisplayInfo).title
            layoutDeliveryInstructions.visibility = View.GONE
            imageViewPickupArrow.visibility = View.GONE
            textViewPickupAddress.text = storePickupAddress
            editTextDeliveryInstructions.text.clear()
            layoutPickup.setOnClickListener(null)
        } else {
            textViewPickupInformation.text =
                resources.getString(R.string.delivery_information)
            var deliverTo = resources.getString(R.string.deliver_to)
            if (OrderManager.getOrderManagerInstance().addressAlias != null) {
                deliverTo += " " + OrderManager.getOrderManagerInstance().addressAlias
            }
            textViewPickup.text = deliverTo
            imageViewPickupArrow.visibility = View.VISIBLE
            if (OrderManager.getOrderManagerInstance().fullAddress != null) {
                val apt =
                    if (OrderManager.getOrderManagerInstance().aptSuite
                            .isNullOrEmpty()
                    ) "" else OrderManager.getOrderManagerInstance().aptSuite + ", "
                textViewPickupAddress.text =
                    apt + OrderManager.getOrderManagerInstance().fullAddress
            }
            // Delivery instructions appear only when enabled in app config, and are prefilled from
            // OrderManager when it holds some.
            if (AppConfigs.isDeliveryInstructions()) {
                layoutDeliveryInstructions.visibility = View.VISIBLE
                if (OrderManager.getOrderManagerInstance().deliveryInstructions != null) {
                    editTextDeliveryInstructions.setText(
                        OrderManager.getOrderManagerInstance().deliveryInstructions
                    )
                }
            }
            layoutPickup.setOnClickListener { openOrderMethodScreen() }
        }
    }

    /**
     * Called from initUI and from each onResume, so labels follow changes made on the order method
     * screen. The three helpers each write their own views, so their order does not matter.
     */
    private fun updateUI() {
        // update the checkout button
        buttonCheckout.text = CommonUtils.getCheckoutButtonText(this)
        //update time
        updateOrderPickupTime()
        // update the shop info values
        updateStoreName()
        // update the pickup info values
        updatePickupLayout()
    }

    /**
     * Joins a street part and a locality part as "street, locality". Street is "S1,  S2", or
     * whichever one is present. Locality is "city,  region  postal", or the two available parts.
     * For example, S1 "S1", S2 empty, city "C", region empty, postal "P" gives "S1, C,  P".
     * Without a selected store or address it returns "".
     */
    private val storePickupAddress: String
        get() {
            var street = ""
            var address = ""
            if (OrderManager.getOrderManagerInstance().selectedStore != null
                && OrderManager.getOrderManagerInstance().selectedStore.address != null
            ) {
                if (OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1 != null
                    && OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1 != ""
                ) {
                    if (OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2 != null
                        && OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2 != ""
                    ) {
                        street =
                            OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1+ ",  " + OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2
                    } else {
                        street =
                            OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress1
                    }

                } else {
                    street =
                        OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2 ?: ""
                }
                // The literal text "null" that string concatenation writes for a missing part is
                // removed, then ",,", ",  ," and ".," each collapse to ",".
                street = street.replace("null", "")
                street = street.replace(",,", ",")
                    .replace(",  ,", ",")
                    .replace(".,", ",")
                if (OrderManager.getOrderManagerInstance().selectedStore.address.city != null
                    && OrderManager.getOrderManagerInstance().selectedStore.address.city != ""
                ) {
                    if (OrderManager.getOrderManagerInstance().selectedStore.address.region != null
                        && OrderManager.getOrderManagerInstance().selectedStore.address.region != ""
                    ) {
                        if (OrderManager.getOrderManagerInstance().selectedStore.address.postalCode != null
                            && OrderManager.getOrderManagerInstance().selectedStore.address.postalCode != ""
                        ) {
                            // These inner checks run only after city, region and postalCode have
                            // each been found non-empty above.
                            if (OrderManager.getOrderManagerInstance().selectedStore.address.city == ""
                                && OrderManager.getOrderManagerInstance().selectedStore.address.region == ""
                            ) {
                                address =
                                    OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                            } else if (OrderManager.getOrderManagerInstance().selectedStore.address.city == ""
                                && OrderManager.getOrderManagerInstance().selectedStore.address.postalCode == ""
                            ) {
                                address =
                                    OrderManager.getOrderManagerInstance().selectedStore.address.region
                            } else if (OrderManager.getOrderManagerInstance().selectedStore.address.region == ""
                                && OrderManager.getOrderManagerInstance().selectedStore.address.postalCode == ""
                            ) {
                                address =
                                    OrderManager.getOrderManagerInstance().selectedStore.address.city
                            } else {
                                address =
                                    OrderManager.getOrderManagerInstance().selectedStore.address.city + ",  " +
                                             OrderManager.getOrderManagerInstance().selectedStore.address.region + "  " +
                                             OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                            }
                        } else {
                            address =
                                OrderManager.getOrderManagerInstance().selectedStore.address.city + ",  " +
                                         OrderManager.getOrderManagerInstance().selectedStore.address.region
                        }
                    } else {
                        address =
                            OrderManager.getOrderManagerInstance().selectedStore.address.city + ",  " +
                                     OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                    }
                } else {
                    // An empty or null city uses region and postalCode only, whatever they hold; a
                    // null part is later removed by the "null" replace.
                    address =
                        OrderManager.getOrderManagerInstance().selectedStore.address.region + ",  " +
                                 OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                }

                address = address.replace("null", "")
                address = address.replace(",,", ",")
                    .replace(",  ,", ",")
                    .replace(".,", ",")
                address = "$street, $address"
                return address
            }
            return ""
        }

    /**
     * Reads the total straight from OrderManager rather than from the orderTotal field, and
     * rebuilds the summary rows each time. The tip is tipAmount × 0.001: 1500 gives "$1.50", and
     * with percentage 15 the label is "$1.50 (15%)". A percentage of -1 leaves the suffix off.
     */
    private fun setUiValues() {

        // The order note block appears only when app config enables it; a stored note is
        // prefilled.
        if (AppConfigs.showOrderNote()) {
            layoutOrderInstructions.visibility = View.VISIBLE
            if (OrderManager.getOrderManagerInstance().getOrderNote() != null) {
                editTextOrderInstructions.setText(OrderManager.getOrderManagerInstance().getOrderNote())
            }
        }

        val orderManager = OrderManager.getOrderManagerInstance()

        val orderTotal = orderManager.getOrderTotal()

        val displaySubTotal = orderTotal.displaySubtotal
        // The subtotal uses displaySubtotal from the total object.
        valSubTotal.text = "$" + formatter.format(displaySubTotal)

        var tipValue =
            "$" + formatter.format(orderManager.tipAmount * 0.001)
        if (orderManager.getTipPercentage() != -1) {
            tipValue += " (" + orderManager.tipPercentage + "%)"
        }
        textViewTipValue.text = tipValue
        // The total shown is OrderManager's displayTotalAmount, the same value updatePayment
        // compares the gift card balance against.
        totalEditText.setText("$" + formatter.format(orderManager.displayTotalAmount))

        // Only the first discount's description is shown, next to the total discount applied from
        // the order total. With no discounts the savings row keeps its layout visibility.
        if (orderManager.orderDiscounts != null && !orderManager.orderDiscounts.isEmpty()
            && orderManager.getOrderDiscounts()[0] != null
        ) {
            offerSavingsLayout.visibility = View.VISIBLE
            valOfferSavings.text = orderManager.getOrderDiscounts()[0].description
            valOfferSavingsPrice.text =
                "-$" + formatter.format(orderTotal.displayTotalDiscountApplied)
        }

        var isCharges = false

        /* set table data of order summary */
        orderSummary.removeAllViews()

        var customRow: CustomTwoColTableRow
        val taxSummary = orderTotal.taxSummary
        if (taxSummary != null) {
            val taxes: List<Tax> = taxSummary.taxes
            for (tax in taxes) {
                customRow =
                    CustomTwoColTableRow(this)
                // Tax rows show the description (upper-cased when the brand asks) and the amount
                // without a "$" prefix.
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTaxUpperCaseEnabled()) {

                    customRow.addRow(
                        tax.taxDescription.uppercase(Locale.getDefault()),
                        formatter.format(tax.displayTaxAmountApplied)
                    )
                } else {
                    customRow.addRow(
                        tax.taxDescription,
                        formatter.format(tax.displayTaxAmountApplied)
                    )
                }
                customRow.isFocusable = true
                orderSummary.addView(customRow)
                // Any tax or charge row marks the header as needed.
                isCharges = true
            }
        }

        val chargeSummary: ChargeSummary? = orderTotal.chargeSummary

        // Charge rows have the same shape as tax rows but are never upper-cased.
        if (chargeSummary != null && chargeSummary.charges != null && chargeSummary.charges.size > 0) {
            for (c in chargeSummary.charges) {
                customRow =
                    CustomTwoColTableRow(this)
                customRow.addRow(
                    c.chargeDescription,
                    formatter.format(c.displayChargeApplied)
                )
                customRow.isFocusable = true
                orderSummary.addView(customRow)
                isCharges = true
            }
        }

        // The header is hidden both when no rows were added and when the brand hides charges text.
        if (isCharges && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().isChargesTextHidden()) {
            lblCharges.visibility = View.VISIBLE
        } else {
            lblCharges.visibility = View.GONE
        }
    }



    /**
     * Thin wrappers around the base class's custom progress dialog, kept so every request site
     * opens and closes it the same way.
     */
    private fun showProgressDialog(message: String) {
        showCustomProgressDialog(message)
    }

    private fun stopProgressDialog() {
        closeCustomProgressDialog()
    }

    /**
     * Offline shows the NO_INTERNET dialog and leaves the panel as it was. Online shows a progress
     * dialog, and the result arrives in observePaymentInstruments.
     */
    private fun getCardsRequestProcess() {
        val isInternetAvailable = CommonUtils.isConnectionAvailable(this)
        if (isInternetAvailable) {
            val loadingMsg = getString(R.string.loading_cards)
            showProgressDialog(loadingMsg)
            viewModel.getPaymentInstruments()
        } else
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
    }

    /**
     * First moves every card whose paymentType contains "Gift", "gift" or "GIFT" out of the list,
     * editing it in place. In PAYMENT_METHOD mode the remaining cards fill defaultCard and
     * isCardsAvailable. In other modes they fill defaultCreditCard and isCreditCardsAvailable as
     * top-up funding cards, and a default gift card becomes defaultCard and has its balance
     * fetched. Example in MY_CARD mode: [default gift G, default card V] gives defaultCreditCard
     * V, isCreditCardsAvailable true and defaultCard G, then getGiftCard.
     */
    private fun setDefaultCard(cardList: MutableList<CreditCard>) {
        val isPaymentMethod = paymentType === PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD
        val giftCardsList: MutableList<CreditCard> = ArrayList()
        if (cardList.isNotEmpty()) {
            val itr =
                cardList.iterator()
            while (itr.hasNext()) {
                val c = itr.next()
                // This local shadows the paymentType field; the mode check uses isPaymentMethod,
                // captured before the loop.
                val paymentType = c.paymentType
                if (paymentType.contains("Gift") || paymentType.contains(
                        "gift"
                    ) || paymentType.contains("GIFT")
                ) {
                    giftCardsList.add(c)
                    itr.remove()
                }
            }

            // If several cards are marked default, the last one in list order wins.
            for (c in cardList) {
                if (c.isDefault) {
                    if (isPaymentMethod) {
                        defaultCard = c
                    } else
                        defaultCreditCard = c
                }
            }

            if (cardList.size > 0) {
                if (isPaymentMethod) {
                    isCardsAvailable = true
                } else
                    isCreditCardsAvailable = true
            }
            // The single-card fallback checks defaultCard in both modes, so in MY_CARD mode it
            // picks defaultCreditCard only while no gift card has been chosen yet.
            if (defaultCard == null) {
                if (cardList.size == 1) {
                    if (isPaymentMethod) {

                        defaultCard = cardList[0]
                    } else
                        defaultCreditCard = cardList[0]
                }
            }
            if (isPaymentMethod) {
                updatePayment()
            } else {
                // Only a gift card marked default replaces defaultCard; otherwise any defaultCard
                // already set, for example by card selection, is kept.
                for (c in giftCardsList) {
                    if (c.isDefault) defaultCard = c
                }
                if (defaultCard != null) {
                    getGiftCard()
                } else
                    updatePayment()
            }

        } else {
            /**
             * If there are no cards added or enrolled
             */
            if (isPaymentMethod) {
                updatePayment()
            } else {
                // With an empty list, MY_CARD still fetches a balance when a gift card was chosen
                // earlier; otherwise the panel shows one of the no-card messages.
                if (defaultCard != null) {
                    getGiftCard()
                } else
                    updatePayment()
            }
        }
    }

    /**
     * Needs defaultCard and giftCardBalance to be set. Checkout only calls this when the
     * low-balance label is visible, which happens only after both were set, and onGiftCardSuccess
     * calls it after a fresh balance. Each call creates a new sheet, and the sheet's callbacks
     * drive the top-up: amount text, the top-up button and opening card selection.
     */
    private fun openGiftCardTopUpScreen() {
        giftCardTopUpBottomSheet = GiftCardTopUpBottomSheet()
        giftCardTopUpBottomSheet!!.setData(defaultCard!!, giftCardBalance!!, defaultCreditCard, isCreditCardsAvailable, isGooglePayEnable, OrderManager.getOrderManagerInstance().getDisplayTotalAmount(), object : GiftCardTopUpBottomSheet.GiftCardTopUpBottomSheetListener{
            // A manual top-up uses defaultCreditCard, not a card-selection result.
            override fun topUpClicked() {
                startGiftCardTopUp()
            }

            // Null amount becomes "", so startGiftCardTopUp must only be called once the sheet has
            // set a number.
            override fun setTopUpAmount(amount: String?) {

                giftCardTopUpAmount = amount ?: ""

            }

            // Raising the flag before launching makes both openCardSelectionScreen and the result
            // callback take their top-up branches.
            override fun openCardsScreen() {
                isFromTopUp = true
                openCardSelectionScreen()
            }
        })
        giftCardTopUpBottomSheet!!.show(supportFragmentManager, GiftCardTopUpBottomSheet.TAG)

    }

	/** Resets payment UI to the placeholder or current paymentType (with gift balance for MY_CARD). */
	private fun updatePayment() {
		// With no payment type only the placeholder message is set; other panel views keep their
		// layout state.
		if (paymentType == null) {
			textViewPaymentDetailsMessage.visibility = View.VISIBLE
			textViewPaymentDetailsMessage.text = getString(R.string.please_select_a_payment_method)
		} else if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD || paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
			textViewPaymentDetails.visibility = View.GONE
			textViewPaymentBalance.visibility = View.GONE
			textViewPaymentDetailsMessage.visibility = View.GONE
			// No card: the image is hidden, and isCardsAvailable decides between asking for a
			// selection and saying there are no cards.
			if (defaultCard == null) {
				imageViewPayment.visibility = View.GONE
				textViewPaymentDetailsMessage.visibility = View.VISIBLE
				if (isCardsAvailable) {
					textViewPaymentDetailsMessage.text = getString(
						R.string.please_select_a_card_to_pay
					)
				} else {
					textViewPaymentDetailsMessage.text = getString(R.string.you_dont_have_cards)
				}
			} else {
				textViewPaymentDetails.visibility = View.VISIBLE
				// An empty nickname falls back to the card kind, for example "Credit Card ****"
				// followed by lastFour.
				if (CommonUtils.isStringEmpty(defaultCard!!.nickname)) {
					val cardType = if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
						getString(R.string.gift_card)
					} else {
						getString(R.string.credit_card)
					}
					textViewPaymentDetails.text =
						cardType + " ****" + defaultCard!!.lastFour
				} else {
					textViewPaymentDetails.text = defaultCard!!.nickname + " ****" + defaultCard!!.lastFour
				}
				// Show appropriate messaging based on balance check and store configuration
				if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
					// Gift card specific messaging
					if (giftCardBalance != null && giftCardBalance!! < OrderManager.getOrderManagerInstance().displayTotalAmount) {
						// Show low balance message based on whether reload is enabled
						val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
						// Missing app config or gift card config leaves the low-balance label in
						// its current state, so checkout goes on to startPayment when it was
						// hidden.
						if (appConfigs != null && appConfigs.giftCard != null) {
							if (appConfigs.giftCard.isReloadGiftCard) {
								textViewLowBalance.text = getString(R.string.gift_card_balace_low)
							} else {
								textViewLowBalance.text = getString(R.string.order_review_low_balance_disabled)
							}
							textViewLowBalance.visibility = View.VISIBLE
						}
					} else {
						textViewLowBalance.visibility = View.GONE
					}
					
					// Gift card image and balance display
					val imageUrl = defaultCard!!.image
					// Glide loads the remote image asynchronously into the view; an empty URL
					// hides the image instead.
					if (!imageUrl.isNullOrEmpty()) {
						imageViewPayment.visibility = View.VISIBLE
						Glide.with(this)
							.load(imageUrl)
							.into(imageViewPayment)
					} else {
						imageViewPayment.visibility = View.GONE
					}

					// Show balance information
					textViewPaymentBalance.visibility = View.VISIBLE
					// A balance not yet loaded shows as "Balance: -".
					if (giftCardBalance != null) textViewPaymentBalance.text =
						getString(R.string.balance) + ": $" + formatter.format(giftCardBalance)
					else textViewPaymentBalance.text = getString(R.string.balance) + ": -"
				} else {
					// Credit card icon by card type
					imageViewPayment.visibility = View.VISIBLE

					// A known card type maps to its drawable; an empty type uses the default card
					// icon.
					val creditCardImage = defaultCard!!.cardType
					if (!creditCardImage.isNullOrEmpty()) {
						imageViewPayment.setImageResource(CommonUtilsKt.getCreditCardImage(creditCardImage))
					} else {
						imageViewPayment.setImageResource(R.drawable.ic_card_default)
					}
				}
			}
		} else if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
			// The wallet, pay-in-store and other-card branches only set their image and text;
			// message and balance views keep their earlier state.
			imageViewPayment.visibility = View.VISIBLE
			imageViewPayment.setImageResource(R.drawable.ic_google_pay_mark_800_gray)
			textViewPaymentDetails.text = getString(R.string.google_pay)

		} else if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE) {
			textViewPaymentDetails.text = getString(
				R.string.custom_dialog_alert_pay_in_store_button_text
			)

		} else if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.OTHER_CARD) {
			textViewPaymentDetails.text = getString(R.string.other_cards)
		} else if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.GUEST_GIFT_CARD) {
			imageViewPayment.visibility = View.VISIBLE
			imageViewPayment.setImageResource(R.drawable.img_guest_gift_card)
			// takeLast(4) returns the whole string when it is shorter than four characters. This
			// branch needs guestGiftCardNo, which is read from the launch extras.
			textViewPaymentDetails.text = getString(R.string.gift_card) + " ****" + guestGiftCardNo!!.takeLast(4)
			textViewPaymentBalance.visibility = View.VISIBLE
			textViewPaymentBalance.text = getString(R.string.balance) + ": -"
		}
	}

	/** Requests the balance of the default gift card. */
	private fun getGiftCard() {
		// Needs a non-null defaultCard, the gift card whose instrument id is queried. The answer
		// comes back through observeGiftCardBalance, which closes the progress dialog.
		val isConnectionAvailable = CommonUtils.isConnectionAvailable(this)
		if (isConnectionAvailable) {
			val progressDialogMessage = getString(R.string.loading_cards)
			showProgressDialog(progressDialogMessage)
			viewModel.getGiftCardBalance(defaultCard!!.paymentInstrumentId)
		} else {
			CommonUtils.displayAlertDialog(
				supportFragmentManager,
				null,
				CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
				null,
				false
			)
		}
	}

	/** Starts OrderPaymentActivity in guest mode. */
	private fun openGuestPayment() {
		// putExtras(getIntent()) runs after the explicit extras, so any same-named key in the
		// launch intent (payment type, secure flag, gift card number) replaces the value just put.
		// The result goes to paymentResult.
		val intent = Intent(this, OrderPaymentActivity::class.java)
		intent.putExtra("extra_is_guest", true)
		intent.putExtra("extra_is_google_pay_enable", isGooglePayEnable)
		intent.putExtra("extra_payment_type", paymentType)
		intent.putExtra("extra_payment_secure_enable", is3DSecureEnable)
		intent.putExtra("extra_guest_gift_card_no", guestGiftCardNo)
		intent.putExtras(getIntent())
		paymentResult.launch(intent)
	}

    /**
     * Card modes have three outcomes. Auto-pay forwards the card-selection extras; a default card
     * builds or reuses cardResultIntent; no card opens card selection. Wallet and pay-in-store
     * send only type and wallet settings. Any other payment type, including null, OTHER_CARD and
     * GUEST_GIFT_CARD, does nothing here.
     */
    private fun startPayment(isAutoPay: Boolean) {
        when (paymentType) {
            ButtonEvent.PAYMENT_METHOD, ButtonEvent.MY_CARD -> {
                // cardResultIntent is the OK result just stored by cardSelectionResult, so its
                // extras carry the token and card details.
                if (isAutoPay) {
                    val intent = Intent(this@OrderReviewActivity, OrderPaymentActivity::class.java).apply {
                        putExtra("extra_from_review", true)
                        putExtras(cardResultIntent!!)
                    }
                    paymentResult.launch(intent)
                } else if (defaultCard != null) {
                    // The intent is built only when none exists. Once built, or received from card
                    // selection, it is reused on later checkouts from this screen.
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
                                // Gift cards send their instrument id as the token; credit cards
                                // send paymentToken.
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
                    // is_from_gift_card_success is true only for MY_CARD, and the card extras are
                    // copied after it.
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
                    // Card selection's OK result with a default card redraws the panel but does
                    // not start payment unless auto-pay is set.
                    openCardSelectionScreen()
                }
            }

            // Wallet payments and pay in store carry no card extras. Only the payment type,
            // merchant id and enable flag are passed on.
            ButtonEvent.GOOGLE_PAY, ButtonEvent.APPLE_PAY, ButtonEvent.PAY_IN_STORE -> {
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

    /**
     * Builds the purchase request in one of two ways. With auto-pay, the card data comes from
     * creditCardResultIntent; otherwise it comes from defaultCreditCard, which must then be set.
     * The amount text is scaled by 1000 and truncated, so "12.50" becomes "12500". After the
     * fields are filled, the brand's payment method chooses the send path.
     */
    private fun startGiftCardTopUp(isAutoPay: Boolean = false) {
        giftCardPurchaseRequest = GiftCardPurchaseRequest()
        giftCardPurchaseRequest?.setClientId(DraviviaAplication.getDraviviaAplicationInstance().clientID)
        giftCardPurchaseRequest.setUserId(OrderManager.getOrderManagerInstance().customer.customerId)
        giftCardPurchaseRequest.setAmount(((giftCardTopUpAmount.toDouble()) * 1000).toInt().toString())

        // Auto-pay reads expiry from the intent with -1 for a missing extra; the manual path needs
        // defaultCreditCard with an expiry.
        giftCardPurchaseRequest.setExpirationYear( if(isAutoPay) creditCardResultIntent!!.getIntExtra("extra_expiration_year", -1) else defaultCreditCard?.expirationYear!!)
        giftCardPurchaseRequest.setExpirationMonth(  if(isAutoPay) creditCardResultIntent!!.getIntExtra("extra_expiration_month", -1) else defaultCreditCard?.expirationMonth!!)
        giftCardPurchaseRequest.setPaymentType("CARD_NOT_PRESENT")
        // The purchase request uses the selected store id, while CVV payment init uses the pool
        // account location.
        giftCardPurchaseRequest.setLocationId(OrderManager.getOrderManagerInstance().selectedStore.storeId)

        giftCardPurchaseRequest.setPaymentToken(  if(isAutoPay) creditCardResultIntent!!.getStringExtra("extra_order_card_token") else defaultCreditCard?.paymentToken)
        giftCardPurchaseRequest.setCardType(  if(isAutoPay) creditCardResultIntent!!.getStringExtra("extra_card_type") else defaultCreditCard?.cardType)
        giftCardPurchaseRequest.setSourceType("MOBILE")

        giftCardPurchaseRequest.setZipCode(  if(isAutoPay) creditCardResultIntent!!.getStringExtra("extra_order_payment_zip_code") else defaultCreditCard?.zipCode)
        giftCardPurchaseRequest.setLastFour(  if(isAutoPay) creditCardResultIntent!!.getStringExtra("extra_last_four_digits") else defaultCreditCard?.lastFour)
        // Only auto-pay carries the one-time flag, plus the risk transaction id under "RISK_TX_ID"
        // when present.
        if (isAutoPay) {
            giftCardPurchaseRequest.setOneTimeTransaction(
                creditCardResultIntent!!.getBooleanExtra(
                    "extra_is_onetime_payment",
                    false
                ),
            )
            val riskTransactionId = creditCardResultIntent!!.getStringExtra("riskTransactionId")
            if(!riskTransactionId.isNullOrEmpty()){
                var map = mutableMapOf<String,String>().apply {
                    put("RISK_TX_ID",riskTransactionId)
                }
            giftCardPurchaseRequest.setAdditionalAttributes(map)
            }
        }
        // The card identifier is the gift card being topped up, so defaultCard must be set.
        giftCardPurchaseRequest.setCardIdentifier(defaultCard!!.paymentInstrumentId)
        when(DraviviaAplication.getDraviviaAplicationInstance().brand.paymentMethod){
            IBrandProperties.PaymentMethod.STRIPE ->{

                if (isAutoPay){
                    // Stripe auto-pay replaces the token with "ONE_TIME_PAYMENT" and forces a
                    // one-time transaction before sending.
                    giftCardPurchaseRequest.setPaymentToken("ONE_TIME_PAYMENT")
                    giftCardPurchaseRequest.setOneTimeTransaction(true)
                }
                topUpGiftCardWithStripe()
            }
            IBrandProperties.PaymentMethod.SPREEDLY ->{
                // With the reach flag set in the launch intent, Spreedly first confirms the CVV:
                // payment init, then the web view, then cvvConfirmResult, and only then
                // topUpGiftCard. Otherwise it sends at once.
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
        // Builds an init request for the pool account merchant and location. USER_ID is added only
        // when a session and customer id exist. The same card details are copied into
        // creditCardDetailsForCvvConfiguration so observeInitPayment can pass them to the web
        // view.
        val params = HashMap<String, String?>()
        val orderManager = OrderManager.getOrderManagerInstance()
        params.put("CLIENT_ID", DraviviaAplication.getDraviviaAplicationInstance().clientID)
       if ((DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) && (orderManager != null &&
                       orderManager.customer != null &&
                       orderManager.customer.customerId != null)){
           params.put("USER_ID", orderManager.customer.customerId)
       }
        val initPaymentRequest = InitPaymentRequest(
            params,
            poolAccountMerchantId,
            poolAccountLocationId,
            null
        )
        initPaymentRequest.cardType = cardType
        initPaymentRequest.paymentToken = paymentToken
        initPaymentRequest.lastFour = lastFour
        initPaymentRequest.billingZipCode = zipCode

        creditCardDetailsForCvvConfiguration.cardType = cardType
        creditCardDetailsForCvvConfiguration.paymentToken = paymentToken
        creditCardDetailsForCvvConfiguration.lastFour = lastFour
        creditCardDetailsForCvvConfiguration.zipCode = zipCode

        // Offline shows the NO_INTERNET dialog and drops the top-up; online waits for
        // initializeOrderLiveData.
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

    /**
     * With a captcha client, the token is fetched asynchronously and the request is sent from its
     * callback; without one, the token is null. The progress dialog opened here is closed by the
     * success or error handler in observeAddValueToGiftCard.
     */
    private fun topUpGiftCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            showProgressDialog(getString(R.string.prog_title_topup_gift_card))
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

    /**
     * Same as topUpGiftCard, but the request goes to the Stripe add-value call, observed in
     * observeAddValueToGiftCardWithStripe.
     */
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

    /**
     * A client is created only when reCAPTCHA is active, has a non-empty key and is enabled for
     * payment; the completion callback is empty.
     */
    private fun initRecaptcha() {
        val recaptcha = AppConfigs.getRecaptcha()
        if (recaptcha != null) {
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

    /**
     * Any non-Left result gets the generic error dialog; the exception carried in the Right value
     * is not shown.
     */
    private fun observeGiftCardBalance() {
        viewModel.giftCardBalanceLiveData.observe(this) { result ->
            if (result is Either.Left) {
                val responseGiftCard = result.value as GiftCardResponse?
                responseGiftCard?.let { onGiftCardSuccess(it) }
            } else {
                Log.d(tag, "[onGiftCardError]Exception Occurred:")
                stopProgressDialog()
                CommonUtils.displayAlertDialog(
                    supportFragmentManager, null, CustomAlertDialogType.GENERIC_ERROR, null
                )
            }
        }
    }

    private fun observeAddValueToGiftCard() {

        // data is read through contentIfNotHandled, and a null value leads to no action.
        viewModel.addValueToGiftCardLiveData.observe(this) { result ->
            val data = result.contentIfNotHandled
            if (data != null) {
                if (data is Either.Left<*, *>) {
                    onAddValueToGiftCardSuccess()
                } else if (data is Either.Right<*, *>) {
                    val exception = data.value as DraviviaException?
                    exception?.let { onAddValueToGiftCardError(it) }
                }
            }
        }

    }

    private fun observeAddValueToGiftCardWithStripe() {
        // Mirrors observeAddValueToGiftCard for the Stripe call.
        viewModel.addValueToGiftCardWithStripeLiveData.observe(this) { result ->
            val data = result.contentIfNotHandled
            if (data != null) {
                if (data is Either.Left<*, *>) {
                    onAddValueToGiftCardWithStripeSuccess()
                } else if (data is Either.Right<*, *>) {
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

        // On success, reads the CVV URL and the "recache" attribute. Only the exact strings "true"
        // and "false" are parsed, so "TRUE" or a missing value gives false. The web view then
        // opens with the Spreedly method, that flag, the URL, the store id and the saved card
        // details.
        viewModel.initializeOrderLiveData.observe(this) { result ->
            if (result is Either.Left) {
                stopProgressDialog()
                val initPaymentResponse = result.value as InitPaymentResponse?
                if (initPaymentResponse != null) {
                    val hostedPaymentCVVRecacheUrl =
                        initPaymentResponse.attributes["hostedPaymentCVVRecacheUrl"] as String?
                    val recache = initPaymentResponse.attributes["recache"] as String?
                    var isCvvConfirmation = false
                    if (recache != null && (recache == "true" || recache == "false")) {
                        isCvvConfirmation = recache.toBoolean()
                    }

                    val webViewIntent = Intent(this, PaymentWebViewActivity::class.java)
                    webViewIntent.putExtra(
                        "extra_payment_method", "SPREEDLY"
                    )
                    webViewIntent.putExtra(
                        "extra_is_cvv_confiermation", isCvvConfirmation
                    )
                    webViewIntent.putExtra("extra_payment_url", hostedPaymentCVVRecacheUrl)
                    webViewIntent.putExtra(
                        "extra_location_id", OrderManager.getOrderManagerInstance().selectedStore.storeId
                    )
                    webViewIntent.putExtra("extra_default_card", creditCardDetailsForCvvConfiguration as Parcelable)
                    cvvConfirmResult.launch(webViewIntent)
                }
            } else {
                // Init failures reuse the card-list error dialog, which also closes the progress
                // dialog.
                val exception = (result as Either.Right).value as DraviviaException?
                exception?.let { onGetCardListError(it) }
            }
        }
    }

    private fun onGetCardListSuccess(cardListResponse: CardListResponse) {
        Log.d(tag, "[onGetOCardListSuccess] Received response:$cardListResponse")
        stopProgressDialog()
        // The list is handed over as given; setDefaultCard removes gift cards from it in place.
        setDefaultCard(cardListResponse.paymentInstruments)

    }

    private fun onGetCardListError(exception: DraviviaException) {
        Log.d(tag, "[onGetCardListError]Exception Occurred:$exception")
        stopProgressDialog()
        // A custom message is shown only when both errorMessage and the localized description are
        // non-empty; otherwise the generic error dialog appears.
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
        // Storing the balance is what allows the low-balance label and openGiftCardTopUpScreen.
        giftCardBalance = response.cardAccountBalance.toDouble()

        // A loaded gift card counts as an available card for the no-card messages in
        // updatePayment.
        isCardsAvailable = true

        updatePayment()
        // After a top-up, the refreshed balance decides the next step. If still short, the top-up
        // sheet reopens; if enough, payment starts without another tap.
        if (isGiftCardTopUp) {
            isGiftCardTopUp = false
            if (textViewLowBalance.visibility == View.VISIBLE) {
                openGiftCardTopUpScreen()
            } else {
                startPayment(false)
            }
        }

    }

    /**
     * Dismisses the sheet, then refreshes the balance. onGiftCardSuccess sees isGiftCardTopUp and
     * continues checkout.
     */
    private fun onAddValueToGiftCardSuccess() {
        stopProgressDialog()
        giftCardTopUpBottomSheet!!.dismiss()
        isGiftCardTopUp = true
        getGiftCard()
    }

    private fun onAddValueToGiftCardError(exception: DraviviaException) {
        stopProgressDialog()
        // The error description is shown as a short toast; the sheet stays open for another try.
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
     * Without gift card config the merchant falls back to "POOL_ACCOUNT_MERCHANT". With config
     * present, defaultMerchant must be non-null.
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
     * Location counterpart, with "POOL_ACCOUNT" as the fallback and defaultLocation required when
     * gift card config exists.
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

    /**
     * Intent keys shared with other screens. EXTRA_PAYMENT_TYPE and EXTRA_IS_GOOGLE_PAY_ENABLE are
     * read in onCreate. EXTRA_IS_AUTO_PAY and EXTRA_IS_CARDS_AVAILABLE are read from card
     * selection results, and EXTRA_FROM_REVIEW matches the literal "extra_from_review" that
     * startPayment writes.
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
