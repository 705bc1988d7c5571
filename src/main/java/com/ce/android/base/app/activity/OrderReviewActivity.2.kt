package com.ce.android.base.app.activity

import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.GiftCardLowBalanceBottomSheet
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.NumberTextWatcher
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.google.android.flexbox.FlexboxLayout
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.stores.Store
import java.util.Locale

class OrderReviewActivity : RootActivity() {
    private lateinit var buttonCheckout: Button
    private lateinit var imageViewPickupArrow: ImageView
    private lateinit var imageViewPayment: ImageView
    private lateinit var imageViewPaymentArrow: ImageView
    private lateinit var layoutPickup: LinearLayout
    private lateinit var layoutPayment: LinearLayout
    private lateinit var layoutDeliveryInstructions: LinearLayout
    private lateinit var layoutOrderInstructions: LinearLayout
    private lateinit var textViewPickupInformation: TextView
    private lateinit var textViewPickup: TextView
    private lateinit var textViewPickupAddress: TextView
    private lateinit var textViewPaymentDetails: TextView
    private lateinit var textViewPaymentBalance: TextView
    private lateinit var textViewPaymentDetailsMessage: TextView
    private lateinit var textViewLowBalance: TextView
    private lateinit var editTextDeliveryInstructions: EditText
    private lateinit var editTextOrderInstructions: EditText
    private lateinit var valSubTotal: TextView
    private lateinit var valOfferSavings: TextView
    private lateinit var valOfferSavingsPrice: TextView
    private lateinit var textViewTipValue: TextView
    private lateinit var totalEditText: EditText
    private lateinit var lblCharges: TextView
    private lateinit var offerSavingsLayout: LinearLayout
    private lateinit var lblPickUp: TextView
    private lateinit var lblPickUpTime: TextView
    private lateinit var lblStore: TextView
    private lateinit var orderSummary: LinearLayout
    /**
     * This is filled from OrderManager only when it has a total. It stays null when the screen
     * closes early.
     */
    private var orderTotal: OrderTotal? = null
    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null
    private lateinit var store: Store
    private var selectedStoreId: String? = null
    private var merchantId: String? = null
    private var isGuest = false

    /**
     * This binds and styles the review views, fills the pickup or delivery time label, and wires
     * the store, payment and checkout actions. store, paymentType and isGuest must be set before
     * it is called, since the branches below read them.
     */
    private fun initUI() {

        // The order details container is shown explicitly here, since this screen always displays
        // pickup or delivery details.
        findViewById<FlexboxLayout>(R.id.order_details_container_layout).visibility = View.VISIBLE
        lblPickUp = findViewById(R.id.tv_pick_up)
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
        // Whether the charges title is in all caps follows the app-wide upper-case titles setting,
        // not the style applied above.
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
        val numberTextWatcherListener = object : NumberTextWatcher.NumberTextWatcherListener {
            override fun onValidNumberEntered(text: String) {

            }
        }
        // The dollar sign is escaped so Kotlin does not read it as a string template. The watcher
        // formats the total in place as it is edited.
        totalEditText.addTextChangedListener(NumberTextWatcher(totalEditText, "\$,##0.00", numberTextWatcherListener))

        // Disabled views do not deliver clicks, so the click listeners attached below stay inert
        // while the order cannot be edited.
        if (!isOrderEditable()) {
            lblPickUp.isEnabled = false
            lblStore.isEnabled = false
            lblPickUpTime.isEnabled = false
            imgvwEditPickup.isEnabled = false
        }

        // The lower-case flag is checked first, so it wins when a brand enables both lower and
        // upper case.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
                // Pickup time takes priority over delivery time. If both are null the label keeps
                // its layout text. The !! throws if getDateHeaderTitle returns null for a non-null
                // time.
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
                // The text is already upper-cased, and isAllCaps also keeps it upper case if the
                // text is replaced later.
                lblPickUpTime.isAllCaps = true
            } else if (OrderManager.getOrderManagerInstance().pickupTime == null && OrderManager.getOrderManagerInstance().deliveryTime != null) {
                lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)!!.uppercase(
                    Locale.getDefault()
                )
                lblPickUpTime.isAllCaps = true
            }
        } else {
            if (OrderManager.getOrderManagerInstance().pickupTime != null) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                    // This restores the meridiem after camel casing, for example "10:30 Am"
                    // becomes "10:30 AM" and "6:00 Pm" becomes "6:00 PM".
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

        // The pickup label and its edit icon open the same order method screen.
        lblPickUp.setOnClickListener  { openOrderMethodScreen() }
        imgvwEditPickup.setOnClickListener  { openOrderMethodScreen() }
        lblStore.setOnClickListener {
            // When the cart holds items, changing store goes through a confirmation alert first
            // instead of opening the store list directly.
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

        // store is lateinit, so it must be assigned before initUI runs, or reading it here throws
        // UninitializedPropertyAccessException.
        if (store.isDisableTipping) {
            findViewById<LinearLayout>(R.id.layout_activity_order_review_tip).visibility = View.GONE
        }

        updateUI()

        // With no order total, the screen is left and setUiValues is skipped. updateUI above has
        // already run either way.
        if (OrderManager.getOrderManagerInstance().orderTotal == null) {
            onBackPressed()
        } else {
            this.orderTotal = OrderManager.getOrderManagerInstance().orderTotal
            setUiValues()
        }

        // && binds tighter than ||, so this is taken only when paymentType is PAYMENT_METHOD or
        // MY_CARD. A null paymentType falls to the else branch, because comparing null with either
        // constant is false.
        if (paymentType != null && paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD || paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
            if (isGuest) {
                // Guests have no saved cards to fetch, so the payment row is filled straight away.
                // Signed-in users load their cards first.
                updatePayment()
            } else {
                getCardsRequestProcess()
            }
            // merchantId and selectedStoreId are read when tapped rather than when set up, so they
            // follow any change made to OrderManager while the screen is open.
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
            // No click listener is set on the payment row in this branch, so the arrow is hidden
            // to match.
            imageViewPaymentArrow.visibility = View.GONE
            updatePayment()
        }

        buttonCheckout.setOnClickListener {
            CommonUtils.vibrateTheDevice(this)
            // Instructions are stored only when non-empty. Clearing a field does not erase a value
            // stored on an earlier checkout.
            if (editTextDeliveryInstructions.text.toString().isNotEmpty()) {
                OrderManager.getOrderManagerInstance().setDeliveryInstructions(editTextDeliveryInstructions.text.toString())
            }
            if (editTextOrderInstructions.text.toString().isNotEmpty()) {
                OrderManager.getOrderManagerInstance().setOrderNote(editTextOrderInstructions.text.toString())
            }
            // A visible low-balance message blocks payment. Its text decides the path: the
            // gift_card_balace_low string opens top-up, and any other text shows the bottom sheet.
            // Both must stay in sync with the code that sets this message.
            if (textViewLowBalance.visibility == View.VISIBLE) {
                if (textViewLowBalance.text == getString(R.string.gift_card_balace_low)) {
                    openGiftCardTopUpScreen()
                } else {
                    GiftCardLowBalanceBottomSheet().show(getSupportFragmentManager(), GiftCardLowBalanceBottomSheet.TAG)
                }
            } else if (isGuest) {
                openGuestPayment()
            } else {
                startPayment()
            }
        }
    }

    companion object
}
