package com.ce.android.base.app.activity

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.GiftCardTopUpBottomSheet
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomTwoColTableRow
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.AppConfigs
import com.dravivia.sdk.data.jackson.order.ChargeSummary
import com.dravivia.sdk.data.jackson.order.Tax
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.viewmodels.OrderReviewViewModel
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

/**
 * This class provides UI components for OrderReview screen
 */
class OrderReviewActivity : RootActivity() {
    companion object

    private var isCardsAvailable = false
    private var isCreditCardsAvailable = false
    private var defaultCard: CreditCard? = null
    private var defaultCreditCard: CreditCard? = null
    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null
    private var giftCardBalance: Double? = null
    private var giftCardTopUpAmount: String? = null
    private var giftCardTopUpBottomSheet: GiftCardTopUpBottomSheet? = null
    private var isFromTopUp = false
    private var isGooglePayEnable = false

    private lateinit var viewModel: OrderReviewViewModel
    private lateinit var layoutOrderInstructions: LinearLayout
    private lateinit var editTextOrderInstructions: EditText
    private lateinit var valSubTotal: TextView
    private lateinit var orderSummary: LinearLayout
    private lateinit var offerSavingsLayout: LinearLayout
    private lateinit var valOfferSavingsPrice: TextView
    private lateinit var valOfferSavings: TextView
    private lateinit var textViewTipValue: TextView
    private lateinit var totalEditText: EditText
    private lateinit var lblCharges: TextView

    private val formatter = NumberFormat.getInstance()

    /**
     * Returns "" when no store or store address is selected; otherwise "street, address", e.g.
     * streetAddress1 "12 Main St.", no streetAddress2, city "Springfield", region "IL", postalCode
     * "62701" gives "12 Main St., Springfield,  IL  62701".
     */
    private val storePickupAddress: String
        get() {
            var street = ""
            var address = ""
            if (OrderManager.getOrderManagerInstance().selectedStore != null
                && OrderManager.getOrderManagerInstance().selectedStore.address != null
            ) {
                // When streetAddress1 is null or empty, streetAddress2 alone is used as the
                // street.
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
                        OrderManager.getOrderManagerInstance().selectedStore.address.streetAddress2
                }
                // String concatenation turns a null part into the text "null", so it is stripped
                // here, and the replacements below collapse the commas left behind.
                street = street.replace("null", "")
                street = street.replace(",,", ",")
                    .replace(",  ,", ",")
                    .replace(".,", ",")
                // Pieces are joined with ",  " (comma and two spaces) between city and region and
                // two spaces before the postal code.
                if (OrderManager.getOrderManagerInstance().selectedStore.address.city != null
                    && OrderManager.getOrderManagerInstance().selectedStore.address.city != ""
                ) {
                    if (OrderManager.getOrderManagerInstance().selectedStore.address.region != null
                        && OrderManager.getOrderManagerInstance().selectedStore.address.region != ""
                    ) {
                        if (OrderManager.getOrderManagerInstance().selectedStore.address.postalCode != null
                            && OrderManager.getOrderManagerInstance().selectedStore.address.postalCode != ""
                        ) {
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
                    address =
                        OrderManager.getOrderManagerInstance().selectedStore.address.region + ",  " +
                                 OrderManager.getOrderManagerInstance().selectedStore.address.postalCode
                }

                // Same cleanup as for the street, so a missing city, region or postal code leaves
                // no "null" text or doubled comma.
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
     * The tax and charge rows are rebuilt from the current order total on each call, so the screen
     * reflects the latest totals.
     */
    private fun setUiValues() {

        // The order note field stays in its layout default state unless the brand enables order
        // notes, and an existing note is restored into it.
        if (AppConfigs.showOrderNote()) {
            layoutOrderInstructions.visibility = View.VISIBLE
            if (OrderManager.getOrderManagerInstance().getOrderNote() != null) {
                editTextOrderInstructions.setText(OrderManager.getOrderManagerInstance().getOrderNote())
            }
        }

        val orderManager = OrderManager.getOrderManagerInstance()

        val orderTotal = orderManager.getOrderTotal()

        val displaySubTotal = orderTotal.displaySubtotal
        valSubTotal.text = "$" + formatter.format(displaySubTotal)

        var tipValue =
            "$" + formatter.format(orderManager.tipAmount * 0.001)
        // A tip percentage of -1 means no percentage is shown, only the amount.
        if (orderManager.getTipPercentage() != -1) {
            tipValue += " (" + orderManager.tipPercentage + "%)"
        }
        textViewTipValue.text = tipValue
        totalEditText.setText("$" + formatter.format(orderManager.displayTotalAmount))

        // Only the first order discount is shown: its description and the total discount from the
        // order total.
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
                // The brand setting decides whether tax descriptions are shown in upper case,
                // using the device locale.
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
                isCharges = true
            }
        }

        val chargeSummary: ChargeSummary? = orderTotal.chargeSummary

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

        // The charges label appears only when at least one tax or charge row was added and the
        // brand does not hide that text.
        if (isCharges && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().isChargesTextHidden()) {
            lblCharges.visibility = View.VISIBLE
        } else {
            lblCharges.visibility = View.GONE
        }
    }



    private fun showProgressDialog(message: String) {
        showCustomProgressDialog(message)
    }

    private fun stopProgressDialog() {
        closeCustomProgressDialog()
    }

    /**
     * No request is sent while offline; the no-internet alert is shown instead.
     */
    private fun getCardsRequestProcess() {
        val isInternetAvailable = CommonUtils.isConnectionAvailable(this)
        if (isInternetAvailable) {
            val loadingMsg = getString(R.string.loading_cards)
            // The progress dialog is opened before the request so it covers the wait for payment
            // instruments.
            showProgressDialog(loadingMsg)
            viewModel.getPaymentInstruments()
        } else
            CommonUtils.displayAlertDialog(supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
    }

    /**
     * Gift cards are removed from cardList itself, so the caller's list holds only non-gift cards
     * afterwards.
     */
    private fun setDefaultCard(cardList: MutableList<CreditCard>) {
        // PAYMENT_METHOD fills defaultCard and isCardsAvailable; any other type fills
        // defaultCreditCard and isCreditCardsAvailable.
        val isPaymentMethod = paymentType === PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD
        val giftCardsList: MutableList<CreditCard> = ArrayList()
        if (cardList.isNotEmpty()) {
            val itr =
                cardList.iterator()
            while (itr.hasNext()) {
                val c = itr.next()
                val paymentType = c.paymentType
                // Only the exact spellings "Gift", "gift" and "GIFT" are matched as substrings;
                // other casings stay in the card list.
                if (paymentType.contains("Gift") || paymentType.contains(
                        "gift"
                    ) || paymentType.contains("GIFT")
                ) {
                    giftCardsList.add(c)
                    // Removal goes through the iterator so the list can be changed while it is
                    // being walked.
                    itr.remove()
                }
            }

            // If several cards are marked default, the last one in the list wins.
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
            if (defaultCard == null) {
                // With no marked default, a lone remaining card becomes the default.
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
                // For a non-payment-method selection a default gift card takes priority, and its
                // balance is fetched before the payment is updated.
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
                if (defaultCard != null) {
                    getGiftCard()
                } else
                    updatePayment()
            }
        }
    }

    /**
     * Requires defaultCard and giftCardBalance to be set; the non-null assertions throw otherwise.
     */
    private fun openGiftCardTopUpScreen() {
        giftCardTopUpBottomSheet = GiftCardTopUpBottomSheet()
        giftCardTopUpBottomSheet!!.setData(defaultCard!!, giftCardBalance!!, defaultCreditCard, isCreditCardsAvailable, isGooglePayEnable, OrderManager.getOrderManagerInstance().getDisplayTotalAmount(), object : GiftCardTopUpBottomSheet.GiftCardTopUpBottomSheetListener{
            override fun topUpClicked() {
                startGiftCardTopUp()
            }

            override fun setTopUpAmount(amount: String) {

                giftCardTopUpAmount = amount

            }

            override fun openCardsScreen() {
                // The flag is set before opening card selection so the result can be tied back to
                // the top-up flow.
                isFromTopUp = true
                openCardSelectionScreen()
            }
        })
        giftCardTopUpBottomSheet!!.show(supportFragmentManager, GiftCardTopUpBottomSheet.TAG)

    }


}
