/*
 * Lets the user choose a gift-card top-up amount, either by tapping one of four brand preset
 * buttons or by typing into the amount field, and then pays for it and sends the purchase. The
 * presets and the typed text both write selectedTopUpAmount, which the add button reads and checks
 * against the configured gift-card minimum and maximum. A valid amount is written to OrderManager
 * and OrderPaymentActivity is launched for a result. On RESULT_OK, the GiftCardPurchaseRequest
 * returned by that activity is sent through GiftCardPurchaseService, binding the service first if
 * needed, and a reCAPTCHA token is fetched first when CaptchaManager has a tasks client. The
 * purchase listener hides the progress dialog and then either dismisses the sheet and asks
 * refreshScanToPayListener to refresh, or shows an error dialog.
 */
package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.GiftCardViewActivity
import com.ce.android.base.app.activity.OrderPaymentActivity
import com.ce.android.base.app.databinding.AddFundBottomSheetLayoutBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomProgressDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.afterNumberChanged
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.captcha.CaptchaManager
import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener
import com.ce.sdk.services.giftcard.GiftCardPurchaseService
import com.ce.sdk.util.LocalBinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.exceptions.DraviviaException
import java.text.DecimalFormat
import java.util.Locale

class AddFundBottomSheet : BottomSheetDialogFragment() {

    /**
     * Nullable card identifier. It is sent as the gift_card_identifier extra to the payment screen
     * and overwrites cardIdentifier on the returned purchase request.
     */
    private var cardId: String? = null
    private lateinit var cardName: String
    /**
     * Chooses the low-funds title and the visible description, which names the card, over the
     * plain add-funds title with the description hidden.
     */
    private var containsExtraInformation: Boolean = false
    /**
     * Filled in initialization from the brand presets and indexed 0 to 3 by the labels and the
     * four tap handlers, so the brand must supply at least four amounts or an
     * IndexOutOfBoundsException follows.
     */
    private lateinit var topUpValueList: List<String>
    private lateinit var viewBinder: AddFundBottomSheetLayoutBinding
    /**
     * Shown when the payment screen returns RESULT_OK, and hidden by both purchase listener
     * callbacks.
     */
    private val customProgress: CustomProgressDialog by lazy {
        CustomProgressDialog.getInstance()
    }
    /**
     * "$" is not a special pattern character, so it becomes a literal prefix with no grouping
     * separator: 0.0 gives "$0.00", 25 gives "$25.00" and 1234.5 gives "$1234.50".
     */
    private val formatter: DecimalFormat by lazy {
        DecimalFormat("$#0.00")
    }
    /**
     * When this is null, validation falls back to a 0 to 1000 range, and the store id and merchant
     * are written as null.
     */
    private val appConfig: AppConfigResponse? by lazy {
        DraviviaAplication.getDraviviaAplicationInstance().appConfigs
    }
    /**
     * Null until a preset is tapped or the amount text changes, and a null value makes the add
     * button do nothing. It holds a bare number string, such as "25" from a preset or "12.50" from
     * the field.
     */
    private var selectedTopUpAmount: String? = null
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. The payment result uses
     * it to decide whether to send at once or to bind first.
     */
    private var giftCardTopUpService: GiftCardPurchaseService? = null
    /**
     * Assigned in the payment result callback before bindService is called, so onServiceConnected
     * and triggerPurchaseGiftCards can read it without an uninitialized-property failure.
     */
    private lateinit var purchaseRequest: GiftCardPurchaseRequest
    /**
     * Set by the host and called only after a purchase response that carries a card identifier.
     */
    var refreshScanToPayListener: RefreshScanToPayListener? = null

    companion object {
        /**
         * The argument keys written here must match the keys read back in onCreate.
         */
        @JvmStatic
        fun newInstance(
            cardId: String?,
            cardName: String,
            containExtraInformation: Boolean
        ) =
            AddFundBottomSheet().apply {
                val args = Bundle().apply {
                    putString("card_id", cardId)
                    putString("card_name", cardName)
                    putBoolean("contains_extra_information", containExtraInformation)
                }
                this.arguments = args
            }

        const val TAG = "AddFundBottomSheet"
    }

    override fun onStart() {
        super.onStart()
        // For a BottomSheetDialogFragment, the parent of the fragment view is the sheet container.
        // BottomSheetBehavior.from throws IllegalArgumentException if that view has no
        // BottomSheetBehavior.
        val dialog = requireView().parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(dialog)
        // Opens the sheet fully instead of stopping at the peek height.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when it runs before the dialog is created, which is why it is
        // called here rather than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // With no arguments, cardId stays null and containsExtraInformation stays false.
        arguments?.let {
            cardId = it.getString("card_id")
            // card_name must be present, because `!!` throws otherwise; newInstance always
            // supplies it. If arguments are null, containsExtraInformation stays false, so
            // cardName is never read in initialization.
            cardName = it.getString("card_name")!!
            containsExtraInformation = it.getBoolean("contains_extra_information")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no parent. The inflater and
        // container parameters are not used.
        viewBinder = AddFundBottomSheetLayoutBinding.inflate(layoutInflater)
        return viewBinder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initialization must run first, because it fills the preset labels and writes "$0.00" to
        // the field. The amount listener is attached last, after that initial text is already set.
        initialization()
        initRecaptcha()
        onClickAddFund()
        // -1 matches no option, so the else branch of setUpPercentageView shows all four presets
        // as unselected.
        setUpPercentageView(-1)
        onClickTipOption1()
        onClickTipOption2()
        onClickTipOption3()
        onClickTipOption4()
        onAmountEditTextChange()
    }

    private fun initialization() {
        CommonUtils.setTextViewStyle(
            context,
            viewBinder.titleTextView, TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            requireContext(),
            viewBinder.addButton,
            TextViewUtils.TextViewTypes.BUTTON
        )
        //fetch top values from brands
        topUpValueList =
            DraviviaAplication
                .getDraviviaAplicationInstance()
                .getBrand()
                .refillPresetAmounts().map { it.toString() }

        // cardName is only read on this branch, which is where the lateinit value has to have been
        // set.
        if (containsExtraInformation) {
            viewBinder.titleTextView.text =
                getString(R.string.scan_to_pay_gift_card_bottom_sheet_tittle_when_funds_are_low)
            viewBinder.tipDescriptionTextView.visibility = View.VISIBLE
            viewBinder.tipDescriptionTextView.text = getString(
                R.string.scan_to_pay_gift_card_bottom_sheet_description_when_funds_are_low,
                cardName.lowercase(Locale.ROOT)
            )
        } else {
            viewBinder.titleTextView.text = getString(R.string.add_funds_title_text)
            viewBinder.tipDescriptionTextView.visibility = View.GONE
        }

        //setting default values.
        viewBinder.tipPercentageOption1.text = "$" + topUpValueList[0]
        viewBinder.tipPercentageOption2.text = "$" + topUpValueList[1]
        viewBinder.tipPercentageOption3.text = "$" + topUpValueList[2]
        viewBinder.tipPercentageOption4.text = "$" + topUpValueList[3]
        // formatter.format(0.0) yields "$0.00".
        viewBinder.amountEditText.setText(formatter.format(0.0))
        // Index 5 is the length of "$0.00", which puts the cursor at the end. Changing the
        // formatter pattern to a shorter output would make this index out of range.
        viewBinder.amountEditText.setSelection(5)
    }

    /**
     * Initializes CaptchaManager only when a reCAPTCHA config exists, is active, has a non-empty
     * key id and is enabled for payment. The completion callback is empty. Later, whether a token
     * is fetched depends only on getRecaptchaTasksClient at purchase time.
     */
    private fun initRecaptcha() {
        val recaptcha = AppConfigs.getRecaptcha()

        if (recaptcha != null &&
            recaptcha.isActive &&
            recaptcha.getKeyId() != null
        ) {
            val keyLength = recaptcha.getKeyId().length
            if (keyLength > 0) {
                if (recaptcha.getEnableFor() != null &&
                    recaptcha.getEnableFor().isPayment()
                ) {
                    CaptchaManager.getInstance()
                        .initCaptcha(activity?.application, recaptcha.getKeyId()) { }
                }
            }
        }
    }

    /**
     * The four tap handlers are identical apart from the index: option N highlights view N, copies
     * label N into the add button text, and selects topUpValueList[N - 1]. A tap replaces any
     * amount typed earlier, but it does not change the field text.
     */
    private fun onClickTipOption1() {
        viewBinder.tipOption1.setOnClickListener {
            setUpPercentageView(1)
            viewBinder.addButton.text =
                getString(
                    R.string.gift_card_add_funds_text,
                    viewBinder.tipPercentageOption1.text
                )
            selectedTopUpAmount = topUpValueList[0]
        }
    }

    private fun onClickTipOption2() {
        viewBinder.tipOption2.setOnClickListener {
            setUpPercentageView(2)
            viewBinder.addButton.text =
                getString(
                    R.string.gift_card_add_funds_text,
                    viewBinder.tipPercentageOption2.text
                )
            selectedTopUpAmount = topUpValueList[1]
        }
    }

    private fun onClickTipOption3() {
        viewBinder.tipOption3.setOnClickListener {
            setUpPercentageView(3)
            viewBinder.addButton.text =
                getString(
                    R.string.gift_card_add_funds_text,
                    viewBinder.tipPercentageOption3.text
                )
            selectedTopUpAmount = topUpValueList[2]
        }
    }

    private fun onClickTipOption4() {
        viewBinder.tipOption4.setOnClickListener {
            setUpPercentageView(4)
            viewBinder.addButton.text =
                getString(
                    R.string.gift_card_add_funds_text,
                    viewBinder.tipPercentageOption4.text
                )
            selectedTopUpAmount = topUpValueList[3]
        }
    }

    /**
     * Reads the field on every change, strips every "$" and ",", and stores the result. For
     * example, "$1,234.50" becomes "1234.50" and the button shows "$1234.50". Typing does not
     * clear a preset highlight.
     */
    private fun onAmountEditTextChange() {
        viewBinder.amountEditText.afterNumberChanged {
            selectedTopUpAmount =
                viewBinder.amountEditText.text.toString()
                    .replace("[$,]".toRegex(), "")

            viewBinder.addButton.text =
                getString(
                    R.string.gift_card_add_funds_text,
                    formatter.format(
                        selectedTopUpAmount!!.toDouble()
                    )
                )
        }
    }

    private fun onClickAddFund() {
        viewBinder.addButton.setOnClickListener {
            // Config limits override the 0 to 1000 defaults. With a minimum of 5 and a maximum of
            // 500, the amount "2" shows the minimum error with "5", "750" shows the maximum error
            // with "500", and "25" proceeds.
            val maxAmount = appConfig?.giftCard?.maxAmount?.toDouble() ?: 1000.0
            val minAmount = appConfig?.giftCard?.minAmount?.toDouble() ?: 0.0

            // The when below repeats these checks only to choose the message. A null amount
            // matches its empty first branch, so nothing is shown and the click returns.
            if (selectedTopUpAmount == null ||
                selectedTopUpAmount!!.toDouble() < minAmount ||
                selectedTopUpAmount!!.toDouble() > maxAmount
            ) {
                //show error and return
                when {
                    selectedTopUpAmount == null -> {}
                    selectedTopUpAmount!!.toDouble() < minAmount -> {
                        // Pressing the alert's button dismisses this sheet as well. toInt
                        // truncates the limit shown, so a minimum of 5.5 appears as "5".
                        CommonUtils.displayAlertDialog(
                            parentFragmentManager,
                            { _, _ -> dismiss() },
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(
                                R.string.scan_to_pay_gift_card_add_fund_minimum_error,
                                minAmount.toInt().toString()
                            ),
                            true
                        )
                    }
                    selectedTopUpAmount!!.toDouble() > maxAmount -> {
                        CommonUtils.displayAlertDialog(
                            parentFragmentManager,
                            { _, _ -> dismiss() },
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            getString(
                                R.string.scan_to_pay_gift_card_add_fund_maximum_error,
                                maxAmount.toInt().toString()
                            ),
                            true
                        )
                    }
                }
                return@setOnClickListener
            } else {
                // The extras mark the order as authenticated and as a gift-card payment, and pass
                // the target card id, which may be null.
                val intent = Intent(requireContext(), OrderPaymentActivity::class.java)
                intent.putExtra("extra_order_authentication_status", true)
                intent.putExtra("is_from_gift_card", true)
                intent.putExtra("gift_card_identifier", cardId)
                // Starts from the store currently selected in OrderManager, or a new Store if
                // there is none, and replaces its storeId with the gift-card default location
                // before storing it back.
                val store =
                    OrderManager.getOrderManagerInstance().selectedStore ?: Store()
                store.storeId = appConfig?.giftCard?.defaultLocation
                OrderManager.getOrderManagerInstance().setSelectedStore(store)

                // Only displayTotal is set, taken from the validated amount string. For example,
                // "25" gives 25.0.
                val orderTotal = OrderTotal().apply {
                    displayTotal = selectedTopUpAmount!!.toDouble()
                }
                // All OrderManager writes finish before the payment screen is launched.
                OrderManager.getOrderManagerInstance().setOrderTotal(orderTotal)
                OrderManager.getOrderManagerInstance().setMerchantId(
                    appConfig?.giftCard?.defaultMerchant
                )
                // The outcome returns to paymentActivityLauncher.
                paymentActivityLauncher.launch(intent)
            }
        }
    }

    /**
     * An index from 1 to 4 makes that option bold, gives it the selected text color, the rounded
     * selected drawable and a visible check icon, and resets the other three to normal weight, the
     * unselected colors and hidden icons. Any other value resets all four.
     */
    private fun setUpPercentageView(selectedIndex: Int) {
        when (selectedIndex) {
            1 -> {
                with(viewBinder) {
                    tipPercentageOption1.setTypeface(null, Typeface.BOLD)
                    tipPercentageOption2.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption3.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption4.setTypeface(null, Typeface.NORMAL)

                    tipPercentageOption1.setTextColor(
                        resources.getColor(R.color.selected_tip_percentage_text_color)
                    )
                    tipPercentageOption2.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption3.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption4.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )

                    tipPercentageOption1.setBackgroundResource(
                        R.drawable.selected_tip_rounded_corner_view
                    )
                    tipPercentageOption2.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption3.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption4.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )

                    tipPercentageOption1CheckedIcon.visibility = View.VISIBLE
                    tipPercentageOption2CheckedIcon.visibility = View.GONE
                    tipPercentageOption3CheckedIcon.visibility = View.GONE
                    tipPercentageOption4CheckedIcon.visibility = View.GONE
                }
            }
            2 -> {
                with(viewBinder) {
                    tipPercentageOption1.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption2.setTypeface(null, Typeface.BOLD)
                    tipPercentageOption3.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption4.setTypeface(null, Typeface.NORMAL)

                    tipPercentageOption1.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption2.setTextColor(
                        resources.getColor(R.color.selected_tip_percentage_text_color)
                    )
                    tipPercentageOption3.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption4.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )

                    tipPercentageOption1.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption2.setBackgroundResource(
                        R.drawable.selected_tip_rounded_corner_view
                    )
                    tipPercentageOption3.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption4.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )

                    tipPercentageOption1CheckedIcon.visibility = View.GONE
                    tipPercentageOption2CheckedIcon.visibility = View.VISIBLE
                    tipPercentageOption3CheckedIcon.visibility = View.GONE
                    tipPercentageOption4CheckedIcon.visibility = View.GONE
                }
            }
            3 -> {
                with(viewBinder) {
                    tipPercentageOption1.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption2.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption3.setTypeface(null, Typeface.BOLD)
                    tipPercentageOption4.setTypeface(null, Typeface.NORMAL)

                    tipPercentageOption1.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption2.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption3.setTextColor(
                        resources.getColor(R.color.selected_tip_percentage_text_color)
                    )
                    tipPercentageOption4.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )

                    tipPercentageOption1.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption2.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption3.setBackgroundResource(
                        R.drawable.selected_tip_rounded_corner_view
                    )
                    tipPercentageOption4.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )

                    tipPercentageOption1CheckedIcon.visibility = View.GONE
                    tipPercentageOption2CheckedIcon.visibility = View.GONE
                    tipPercentageOption3CheckedIcon.visibility = View.VISIBLE
                    tipPercentageOption4CheckedIcon.visibility = View.GONE
                }
            }
            4 -> {
                with(viewBinder) {
                    tipPercentageOption1.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption2.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption3.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption4.setTypeface(null, Typeface.BOLD)

                    tipPercentageOption1.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption2.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption3.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption4.setTextColor(
                        resources.getColor(R.color.selected_tip_percentage_text_color)
                    )

                    tipPercentageOption1.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption2.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption3.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption4.setBackgroundResource(
                        R.drawable.selected_tip_rounded_corner_view
                    )

                    tipPercentageOption1CheckedIcon.visibility = View.GONE
                    tipPercentageOption2CheckedIcon.visibility = View.GONE
                    tipPercentageOption3CheckedIcon.visibility = View.GONE
                    tipPercentageOption4CheckedIcon.visibility = View.VISIBLE
                }
            }
            else -> {
                with(viewBinder) {
                    tipPercentageOption1.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption2.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption3.setTypeface(null, Typeface.NORMAL)
                    tipPercentageOption4.setTypeface(null, Typeface.NORMAL)

                    tipPercentageOption1.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption2.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption3.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )
                    tipPercentageOption4.setTextColor(
                        resources.getColor(R.color.not_selected_tip_percentage_text_color)
                    )

                    tipPercentageOption1.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption2.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption3.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )
                    tipPercentageOption4.setBackgroundColor(
                        resources.getColor(R.color.not_selected_tip_percentage_color)
                    )

                    tipPercentageOption1CheckedIcon.visibility = View.GONE
                    tipPercentageOption2CheckedIcon.visibility = View.GONE
                    tipPercentageOption3CheckedIcon.visibility = View.GONE
                    tipPercentageOption4CheckedIcon.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Binding starts only from the payment result, after purchaseRequest has been assigned, so
     * this callback can send it at once.
     */
    private val purchaseGiftTopUpConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            componentName: ComponentName?,
            iBinder: IBinder?
        ) {
            // Expects the service to return a LocalBinder whose service is a
            // GiftCardPurchaseService. Any other binder makes the casts throw ClassCastException.
            giftCardTopUpService =
                (iBinder as LocalBinder<*>).service as GiftCardPurchaseService
            giftCardTopUpService?.apply {
                // The listener is attached before the purchase call so that its success or error
                // callback reaches this sheet.
                setGiftCardPurchaseListener(giftCardPurchaseListener)
                // Same branch as in the payment result callback: with a tasks client the token
                // path is taken, otherwise the purchase is sent without a token.
                if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                    triggerPurchaseGiftCards()
                } else {
                    purchaseGiftCard(purchaseRequest, null)
                }
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            // Clearing the field makes the next payment result bind again instead of calling a
            // stale service.
            giftCardTopUpService = null
        }
    }

    private val giftCardPurchaseListener = object :
        GiftCardPurchaseListener {
        override fun onGiftCardPurchaseSuccess(giftCardResponse: GiftCardResponse?) {
            customProgress.hideProgress()
            // A response counts as successful only when it carries a card identifier. A null
            // response or identifier shows the generic error dialog instead.
            if (giftCardResponse?.cardIdentifier != null) {
                // Dismisses only while the fragment is attached and not already being removed. The
                // refresh below still runs either way.
                if (isAdded && !isRemoving) {
                    dismiss()
                }

                refreshScanToPayListener?.refreshTheList()
            } else {
                CommonUtils.displayAlertDialog(
                    parentFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                    null,
                    false
                )
            }
        }

        override fun onGiftCardPurchaseError(ex: DraviviaException?) {
            customProgress.hideProgress()
            // The message is the exception's description for the current context, and it is null
            // when the exception is null.
            CommonUtils.displayAlertDialog(
                parentFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                ex?.getErrorDescription(requireContext()),
                false
            )
        }
    }

    /**
     * Registered in a property initializer, which means during fragment construction, before the
     * fragment is created, as the Activity Result API requires.
     */
    private val paymentActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The progress dialog stays up until one of the purchase listener callbacks hides it.
            customProgress.showProgress(requireActivity(), null)
            val extras = result.data?.extras
            // The payment screen must return the request under "purchase_card_req_obj". A missing
            // extra makes this non-null cast throw.
            purchaseRequest =
                extras?.get("purchase_card_req_obj") as GiftCardPurchaseRequest
            // Overwrites whatever card identifier the payment screen set with this sheet's cardId.
            purchaseRequest.cardIdentifier = cardId

            // An already bound service is used directly. Otherwise bindService with
            // BIND_AUTO_CREATE creates and binds the service, and onServiceConnected sends the
            // request.
            if (giftCardTopUpService != null) {
                if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
                    triggerPurchaseGiftCards()
                } else {
                    giftCardTopUpService!!.purchaseGiftCard(purchaseRequest, null)
                }
            } else {
                val intent = Intent(
                    requireActivity(),
                    GiftCardPurchaseService::class.java
                )
                requireActivity().bindService(
                    intent, purchaseGiftTopUpConnection, Context.BIND_AUTO_CREATE
                )
            }
        } else {
            // Any result other than RESULT_OK, including backing out of payment, only shows a
            // short toast, and the sheet stays open.
            Toast.makeText(
                requireContext(),
                resources.getText(R.string.order_payment_process_canceled), Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * This sends the purchase, first obtaining a reCAPTCHA token when a tasks client exists. It
     * repeats the callers' client check, so it can be called on its own. An DraviviaException
     * thrown inside the token callback is logged, not rethrown to the caller.
     */
    @Throws(DraviviaException::class)
    private fun triggerPurchaseGiftCards() {
        if (CaptchaManager.getInstance().getRecaptchaTasksClient() != null) {
            CaptchaManager
                .getInstance()
                .getCaptchaToken {
                    try {
                        giftCardTopUpService!!.purchaseGiftCard(purchaseRequest, it)
                    } catch (ex: DraviviaException) {
                        // The log tag is the GiftCardViewActivity class name, not this fragment's
                        // TAG.
                        Log.e(
                            GiftCardViewActivity::class.java.name,
                            ex.getErrorMessage()
                        )
                    }
                }
        } else {
            giftCardTopUpService!!.purchaseGiftCard(purchaseRequest, null)
        }
    }
}
