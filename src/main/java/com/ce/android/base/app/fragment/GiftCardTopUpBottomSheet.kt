/*
 * Shows a bottom sheet for adding funds to a gift card whose balance falls short of an order
 * total, then handing the chosen amount and the checkout action to a host listener. The host must
 * call setData before the sheet is shown, because onViewCreated reads the card, the amounts and
 * the listener. After that, initUI loads the configured minimum and maximum and fills in the
 * summary, updatePayment draws the payment row, and changeSelection highlights the active amount
 * mode. Every amount change goes through showReloadValue, which shows or hides the error text.
 * While that error is visible, the checkout button and the payment row do nothing.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.BottomSheetGiftCardTopUpBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomAmountSelectionLayout
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.data.jackson.payment.CreditCard
import java.text.NumberFormat

/**
 * The bottom sheet depends on setData having been called first: card and listener are lateinit, so
 * reading them earlier throws UninitializedPropertyAccessException.
 */
class GiftCardTopUpBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView, so updateSelectedCard and the other view helpers can only run once the
     * view exists.
     */
    private lateinit var viewBinding: BottomSheetGiftCardTopUpBinding
    /**
     * The gift card being topped up; its nickname and last four digits label the sheet.
     */
    private lateinit var card: CreditCard
    private var cardBalance: Double = 0.0
    /**
     * The shortfall used throughout is displayTotalAmount - cardBalance. For example, a total of
     * 30.00 and a balance of 12.50 give a shortfall of 17.50.
     */
    private var displayTotalAmount: Double = 0.0
    /**
     * The card that pays for the top-up. When it is null, checkout opens an alert instead of
     * calling the listener.
     */
    private var defaultCreditCard: CreditCard? = null
    private var isCreditCardsAvailable: Boolean = false
    private var isGooglePayEnable: Boolean = false
    /**
     * Filled from app config in initUI. In showReloadValue, a value of 0.0 means no upper limit is
     * enforced.
     */
    private var maxAmount: Double = 0.0
    /**
     * Filled from app config in initUI. Smaller top-ups are raised to this value in required mode
     * and flagged as errors in custom mode.
     */
    private var minAmount: Double = 0.0
    /**
     * The "#0.00" pattern gives two decimal places for every amount that is displayed or passed to
     * the listener.
     */
    private val formatter: NumberFormat = CommonUtils.getLocale("#0.00")
    /**
     * Shows the card row until the payment popup reports GOOGLE_PAY.
     */
    private var paymentType = PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD
    /**
     * The last value picked in the custom amount selector, or "0.00" before any pick. At checkout
     * in required mode, it is overwritten with the required amount.
     */
    private var selectedAmount = "0.00"
    /**
     * When true, the sheet pays exactly the shortfall, raised to the minimum if needed. When
     * false, it uses the custom amount.
     */
    private var isAddRequired = true
    private lateinit var listener: GiftCardTopUpBottomSheetListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        viewBinding = BottomSheetGiftCardTopUpBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnCheckout = view.findViewById<Button>(R.id.button_layout_checkout)

        // Each text view gets its shared style by role: TITLE, LABELS or BUTTON.
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpHeader,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpLowBalance,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpAddFunds,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpAddFundsValue,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpCardBalance,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpCardName,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpPaymentMethod,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpCardBalanceValue,
            TextViewUtils.TextViewTypes.TITLE
        )
        CommonUtils.setTextViewStyle(
            context,
            btnCheckout,
            TextViewUtils.TextViewTypes.BUTTON
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryTotal,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryTotalValue,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryCardBalance,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryCardBalanceValue,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryFundsRequired,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryFundsRequiredValue,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryFundsAdding,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryFundsAddingValue,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpAddRequired,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.textViewBottomSheetGiftCardTopUpAddCustom,
            TextViewUtils.TextViewTypes.LABELS
        )

        btnCheckout.text = getString(R.string.add_funds_and_pay)

        // initUI must run first so that minAmount and maxAmount are set before any call to
        // showReloadValue. changeSelection then hides the custom selector, because the sheet
        // starts in required mode.
        initUI()
        updatePayment()
        changeSelection()

        val customAmountSelectionLayout = viewBinding.customAmountSelection

        // The amount selector is only set up while the fragment is attached to an activity.
        activity?.let { hostActivity ->
            val header = resources.getString(R.string.amount)
            val customAmount = resources.getString(R.string.custom)
            // The preset amounts offered in the selector come from AppConfigs.getGiftCardValues.
            val amounts = AppConfigs.getGiftCardValues()
            customAmountSelectionLayout.setData(
                hostActivity,
                header, customAmount, amounts, true, 0, null, false,
                object : CustomAmountSelectionLayout.CustomAmountSelectionListener {
                    // Each pick is stored and revalidated right away, so the error state always
                    // matches the latest amount. isDefaultValue is ignored.
                    override fun selectedAmount(amount: String, isDefaultValue: Boolean) {
                        selectedAmount = amount
                        showReloadValue(selectedAmount)
                    }
                }
            )
        }

        btnCheckout.setOnClickListener {

            // A visible error means the current amount failed the checks in showReloadValue, so
            // the tap is ignored.
            if (viewBinding.textViewBottomSheetGiftCardTopUpError.visibility == View.VISIBLE) {
                return@setOnClickListener
            }

            if (defaultCreditCard == null) {
                // The message says whether a card still has to be chosen or the user has no cards
                // at all.
                val msg: String =
                    if (isCreditCardsAvailable) getString(R.string.please_select_a_card_to_pay) else getString(
                        R.string.you_dont_have_cards
                    )
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    msg,
                    true
                )
            } else {
                if (isAddRequired) {
                    // Replaces the custom value with the shortfall, raised to the minimum, so the
                    // listener always receives the amount this mode shows.
                    selectedAmount = requiredTopUpAmount()
                }
                // setTopUpAmount is always called before topUpClicked, so the host already holds
                // the amount when checkout starts.
                listener.setTopUpAmount(selectedAmount)
                listener.topUpClicked()
            }
        }

        viewBinding.layoutBottomSheetGiftCardTopUpPayment.setOnClickListener {

            if (viewBinding.textViewBottomSheetGiftCardTopUpError.visibility == View.VISIBLE) {
                return@setOnClickListener
            }

            // Hands the amount to the listener before the payment choice opens, using the same
            // rule as checkout.
            listener.setTopUpAmount(if (isAddRequired) requiredTopUpAmount() else selectedAmount)
            // With Google Pay enabled, the user chooses through the payment popup. Otherwise the
            // host's cards screen opens directly.
            if (isGooglePayEnable) {
                openPaymentPopupBottomSheetDialog()
            } else {
                listener.openCardsScreen()
            }
        }

        viewBinding.textViewBottomSheetGiftCardTopUpAddRequired.setOnClickListener {
            isAddRequired = true
            changeSelection()
            // Passes the unclamped shortfall. showReloadValue raises the displayed value to
            // minAmount when the shortfall is smaller.
            val amount = formatter.format(displayTotalAmount - cardBalance)
            showReloadValue(amount)
        }
        viewBinding.textViewBottomSheetGiftCardTopUpAddCustom.setOnClickListener {
            isAddRequired = false
            changeSelection()
            // Revalidates the last custom value. Before any pick that value is "0.00", so the
            // error appears unless the shortfall is zero or less and the minimum is not above
            // zero.
            showReloadValue(selectedAmount)
        }
    }

    /**
     * Redraws the payment row from paymentType and defaultCreditCard. If paymentType is neither of
     * the two handled values, both text views stay hidden and the image is left as it was.
     */
    private fun updatePayment() {
        // Both texts are hidden first, so each branch only reveals the views it needs.
        viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.visibility = View.GONE
        viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage.visibility = View.GONE
        if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD) {
            // With no card, the image is hidden and a message is shown instead of card details.
            if (defaultCreditCard == null) {
                viewBinding.imageViewBottomSheetGiftCardTopUpPayment.visibility = View.GONE
                viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage.visibility =
                    View.VISIBLE
                if (isCreditCardsAvailable) {
                    viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage.text =
                        getString(R.string.please_select_a_card_to_pay)
                } else {
                    viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage.text =
                        getString(R.string.you_dont_have_cards)
                }
            } else {
                viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.visibility = View.VISIBLE
                viewBinding.imageViewBottomSheetGiftCardTopUpPayment.visibility = View.VISIBLE
                // A null or empty cardType falls back to the generic card icon.
                if (defaultCreditCard!!.cardType.isNullOrEmpty()) {
                    viewBinding.imageViewBottomSheetGiftCardTopUpPayment.setImageResource(
                        R.drawable.ic_card_default
                    )
                } else {
                    viewBinding.imageViewBottomSheetGiftCardTopUpPayment.setImageResource(
                        CommonUtilsKt.getCreditCardImage(defaultCreditCard!!.cardType)
                    )
                }
                // Without a nickname, the generic credit card label is used, so the text reads
                // like "<label> ****1234".
                if (CommonUtils.isStringEmpty(defaultCreditCard!!.nickname)) {
                    viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.text =
                        getString(R.string.credit_card) + " ****" + defaultCreditCard!!.lastFour
                } else {
                    viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.text =
                        defaultCreditCard!!.nickname + " ****" + defaultCreditCard!!.lastFour
                }
            }
        } else if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
            viewBinding.imageViewBottomSheetGiftCardTopUpPayment.visibility =
                View.VISIBLE
            // Glide loads the local Google Pay drawable into the same image view that card icons
            // use.
            Glide.with(this).load(R.drawable.ic_google_pay_mark_800_gray).into(
                viewBinding.imageViewBottomSheetGiftCardTopUpPayment
            )
            viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.visibility =
                View.VISIBLE
            viewBinding.textViewBottomSheetGiftCardTopUpPaymentDetails.text =
                getString(R.string.google_pay)
        }
    }

    /**
     * Only stores the values and does not touch the views. It must be called before the sheet's
     * view is created, because initUI and the click handlers read these fields.
     */
    fun setData(
        card: CreditCard,
        cardBalance: Double,
        defaultCreditCard: CreditCard?,
        isCreditCardsAvailable: Boolean,
        isGooglePayEnable: Boolean,
        displayTotalAmount: Double,
        listener: GiftCardTopUpBottomSheetListener
    ) {
        this.card = card
        this.cardBalance = cardBalance
        this.defaultCreditCard = defaultCreditCard
        this.isCreditCardsAvailable = isCreditCardsAvailable
        this.isGooglePayEnable = isGooglePayEnable
        this.displayTotalAmount = displayTotalAmount
        this.listener = listener
    }

    /**
     * Called by the host to swap the paying card after the sheet is showing. It redraws only the
     * payment row and needs the view to exist.
     */
    fun updateSelectedCard(
        defaultCreditCard: CreditCard?,
        isCreditCardsAvailable: Boolean,
    ) {
        this.defaultCreditCard = defaultCreditCard
        this.isCreditCardsAvailable = isCreditCardsAvailable

        updatePayment()
    }

    /**
     * Raises the shortfall to the minimum. For example, a shortfall of 17.50 with a minimum of 25
     * gives "25.00", and with a minimum of 10 gives "17.50".
     */
    private fun requiredTopUpAmount(): String =
        if (displayTotalAmount - cardBalance < minAmount) {
            formatter.format(minAmount)
        } else {
            formatter.format(displayTotalAmount - cardBalance)
        }

    /**
     * Opens the payment choice as a separate sheet in CHOOSE_PAYMENT_METHOD mode, with payment not
     * optional and the gift card flag set. The result comes back through
     * paymentPopupDialogListener.
     */
    private fun openPaymentPopupBottomSheetDialog() {
        val paymentSelectionBottomSheetFragment = PaymentSelectionBottomSheetFragment()
        paymentSelectionBottomSheetFragment.setPaymentPopupDialogListener(paymentPopupDialogListener)
        paymentSelectionBottomSheetFragment.setPaymentDialogType(PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD)
        paymentSelectionBottomSheetFragment.setIsGooglePayEnabled(isGooglePayEnable)
        paymentSelectionBottomSheetFragment.setIsPaymentOptional(false)
        paymentSelectionBottomSheetFragment.setIsFromGiftCard(true)

        // If the fragment is no longer attached to an activity, nothing is shown.
        activity?.let {
            paymentSelectionBottomSheetFragment.show(
                it.supportFragmentManager,
                PaymentSelectionBottomSheetFragment.TAG
            )
        }
    }

    private fun validateTopUpAmount(): String {
        return if (!CommonUtils.isStringEmpty(selectedAmount)) {
            // A max of 0 means no configured upper limit
            val max = if (maxAmount == 0.0) 1000000.0 else maxAmount
            val rangeResponse = CommonUtils.isInRange(minAmount, max, selectedAmount.toDouble())
            if (!rangeResponse) {
                if (selectedAmount.toDouble() < minAmount) {
                    getString(R.string.gift_card_dialog_validation_error_min) + "" + minAmount
                } else {
                    getString(R.string.gift_card_dialog_validation_error_max) + "" + maxAmount
                }
            } else ""
        } else {
            when {
                maxAmount == 0.0 -> {
                    getString(R.string.gift_card_dialog_validation_error_min) + "" + minAmount
                }
                else -> {
                    getString(
                        R.string.gift_card_dialog_validation_error_gen,
                        minAmount.toString(), maxAmount.toString()
                    )
                }
            }
        }
    }

    private val paymentPopupDialogListener =
        object : PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener {
            // Any choice other than Google Pay is treated as card payment and sends the user to
            // the cards screen. The dialog type is not used.
            override fun onItemSelected(
                selectedId: PaymentSelectionBottomSheetFragment.ButtonEvent,
                paymentType: PaymentSelectionBottomSheetFragment.PaymentDialogType
            ) {
                if (selectedId == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
                    this@GiftCardTopUpBottomSheet.paymentType = selectedId
                } else {
                    this@GiftCardTopUpBottomSheet.paymentType =
                        PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD
                    listener.openCardsScreen()
                }
                // Redraws the payment row after either choice, so a Google Pay pick shows its mark
                // right away.
                updatePayment()
            }
        }

    /**
     * Resets both mode chips to the unselected colour and background, then highlights only the
     * active one. The custom selector is visible only in custom mode.
     */
    private fun changeSelection() {
        viewBinding.textViewBottomSheetGiftCardTopUpAddRequired.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.cart_tip_unselected_text_color
            )
        )
        viewBinding.textViewBottomSheetGiftCardTopUpAddCustom.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.cart_tip_unselected_text_color
            )
        )
        viewBinding.textViewBottomSheetGiftCardTopUpAddRequired.setBackgroundResource(R.drawable.cart_tip_rounded_background)
        viewBinding.textViewBottomSheetGiftCardTopUpAddCustom.setBackgroundResource(R.drawable.cart_tip_rounded_background)

        if (isAddRequired) {
            viewBinding.textViewBottomSheetGiftCardTopUpAddRequired.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.cart_tip_selected_text_color
                )
            )
            viewBinding.textViewBottomSheetGiftCardTopUpAddRequired.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
            viewBinding.customAmountSelection.visibility = View.GONE
        } else {
            viewBinding.textViewBottomSheetGiftCardTopUpAddCustom.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.cart_tip_selected_text_color
                )
            )
            viewBinding.textViewBottomSheetGiftCardTopUpAddCustom.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
            viewBinding.customAmountSelection.visibility = View.VISIBLE
        }
    }

    /**
     * Validates an amount string and updates the headline and summary values. The visibility of
     * the error text is the only validation state that the click handlers read. Example with a
     * total of 30, a balance of 12.50, a minimum of 10 and a maximum of 100, so the shortfall is
     * 17.50: a custom 5 shows an error with 17.50; a custom 15 shows an error with 17.50; a custom
     * 150 shows a maximum error with 100.00; a custom 20 shows no error.
     */
    private fun showReloadValue(amount: String) {
        // A negative shortfall, where the balance already exceeds the total, also lands here when
        // the minimum is zero or more. In required mode this shows the minimum with no error.
        if (amount.toDouble() < minAmount) {
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryFundsAddingValue.text =
                "$" + formatter.format(minAmount)
            // In custom mode, the headline keeps the value the user typed, while the summary shows
            // the minimum that would actually be added.
            if (!isAddRequired) {
                viewBinding.textViewBottomSheetGiftCardTopUpAddFundsValue.text =
                    "$" + formatter.format(amount.toDouble())
                viewBinding.textViewBottomSheetGiftCardTopUpError.visibility = View.VISIBLE
                // The error quotes the larger of the shortfall and the minimum.
                viewBinding.textViewBottomSheetGiftCardTopUpError.text =
                    if (minAmount < (displayTotalAmount - cardBalance)) {
                        getString(
                            R.string.bottom_sheet_gift_card_validation_error_text,
                            formatter.format(displayTotalAmount - cardBalance)
                        )
                    } else {
                        getString(
                            R.string.bottom_sheet_gift_card_validation_error_text,
                            formatter.format(minAmount)
                        )
                    }
            } else {
                // In required mode, the amount is silently raised to the minimum and no error is
                // shown.
                viewBinding.textViewBottomSheetGiftCardTopUpAddFundsValue.text =
                    "$" + formatter.format(minAmount)
                viewBinding.textViewBottomSheetGiftCardTopUpError.visibility = View.GONE
            }
        } else {
            viewBinding.textViewBottomSheetGiftCardTopUpAddFundsValue.text =
                "$" + formatter.format(amount.toDouble())
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryFundsAddingValue.text =
                "$" + formatter.format(amount.toDouble())
            // The comparison is against the shortfall rounded to two decimals, so an amount equal
            // to the displayed shortfall passes. For example, a shortfall of 17.499 shows as
            // 17.50, and 17.50 is accepted.
            if (amount.toDouble() < formatter.format(displayTotalAmount - cardBalance).toDouble()) {
                viewBinding.textViewBottomSheetGiftCardTopUpError.visibility = View.VISIBLE
                viewBinding.textViewBottomSheetGiftCardTopUpError.text = getString(
                    R.string.bottom_sheet_gift_card_validation_error_text,
                    formatter.format(displayTotalAmount - cardBalance)
                )
            } else if (maxAmount != 0.0 && amount.toDouble() > maxAmount && amount.toDouble() > formatter.format(
                    displayTotalAmount - cardBalance
                ).toDouble()
            ) {
                // Only applies when a maximum is configured and the amount exceeds both the
                // maximum and the shortfall. An amount over the maximum but not over the shortfall
                // gets no error.
                viewBinding.textViewBottomSheetGiftCardTopUpError.visibility = View.VISIBLE
                // Quotes the maximum when the shortfall is below it. Otherwise it quotes the
                // shortfall, which then exceeds the maximum.
                viewBinding.textViewBottomSheetGiftCardTopUpError.text =
                    if (amount.toDouble() > maxAmount && formatter.format(displayTotalAmount - cardBalance).toDouble() < maxAmount) {
                        getString(
                            R.string.bottom_sheet_gift_card_validation_max_error_text,
                            formatter.format(maxAmount)
                        )
                    } else {
                        getString(
                            R.string.bottom_sheet_gift_card_validation_max_error_text,
                            formatter.format(displayTotalAmount - cardBalance)
                        )
                    }
            } else {
                // The amount is within range, which re-enables checkout and the payment row.
                viewBinding.textViewBottomSheetGiftCardTopUpError.visibility = View.GONE
            }
        }
    }

    /**
     * Loads the gift card limits from the application config and fills in the static parts of the
     * sheet: card name, balance, totals, required funds and the low-balance text.
     */
    private fun initUI() {
        val minStr = DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard?.minAmount

        val maxStr = DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.giftCard?.maxAmount

        // A missing value becomes 0.0. A value that fails to parse is logged and leaves the field
        // at its previous value, which is 0.0 on first use.
        try {
            this.minAmount = minStr?.toDouble() ?: 0.0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            this.maxAmount = maxStr?.toDouble() ?: 0.0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Without a nickname, the generic gift card label is used, followed by " ****" and the
        // last four digits.
        if (CommonUtils.isStringEmpty(card.nickname)) {
            viewBinding.textViewBottomSheetGiftCardTopUpCardName.text =
                getString(R.string.gift_card) + " ****" + card.lastFour
        } else {
            viewBinding.textViewBottomSheetGiftCardTopUpCardName.text =
                card.nickname + " ****" + card.lastFour
        }
        viewBinding.textViewBottomSheetGiftCardTopUpCardBalanceValue.text =
            "$" + formatter.format(cardBalance)

        // The raw shortfall is validated here. Because the sheet starts in required mode, a
        // shortfall below the minimum is displayed as the minimum without an error.
        val amount = formatter.format(displayTotalAmount - cardBalance)

        showReloadValue(amount)

        viewBinding.textViewBottomSheetGiftCardTopUpSummeryTotalValue.text =
            "$" + formatter.format(displayTotalAmount)
        viewBinding.textViewBottomSheetGiftCardTopUpSummeryCardBalanceValue.text =
            "$" + formatter.format(cardBalance)
        // The minimum-funds row appears only when a minimum is configured. toInt truncates it, so
        // 12.50 is shown as "$12".
        if (minAmount > 0.0) {
            viewBinding.layoutBottomSheetGiftCardTopUpSummeryFundsAdding.visibility = View.VISIBLE
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryFundsAdding.text =
                getString(
                    R.string.bottom_sheet_gift_card_funds_adding_text,
                    "$" + minAmount.toInt()
                )
        }
        // The low-balance text and the required-funds value both show the larger of the shortfall
        // and the minimum, matching requiredTopUpAmount.
        if (displayTotalAmount - cardBalance < minAmount) {
            viewBinding.textViewBottomSheetGiftCardTopUpLowBalance.text = getString(
                R.string.balance_is_low,
                formatter.format(minAmount)
            )
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryFundsRequiredValue.text = "$" + formatter.format(minAmount)
        } else {
            viewBinding.textViewBottomSheetGiftCardTopUpLowBalance.text = getString(
                R.string.balance_is_low,
                formatter.format(displayTotalAmount - cardBalance)
            )
            viewBinding.textViewBottomSheetGiftCardTopUpSummeryFundsRequiredValue.text = "$" + formatter.format(displayTotalAmount - cardBalance)
        }
    }

    companion object {
        /**
         * The fully qualified class name, usable as a fragment tag when showing this sheet.
         */
        val TAG = GiftCardTopUpBottomSheet::class.java.name
    }

    /**
     * Implemented by the host to receive the outcome of the sheet.
     */
    interface GiftCardTopUpBottomSheetListener {
        /**
         * Receives a two-decimal string. It is called both before checkout and before the payment
         * choice opens.
         */
        fun setTopUpAmount(amount: String?)
        /**
         * Called only after setTopUpAmount, when a card is set and no error is visible.
         */
        fun topUpClicked()

        /**
         * Called from the payment row when Google Pay is disabled, or when any option other than
         * Google Pay is chosen in the payment popup.
         */
        fun openCardsScreen()
    }
}
