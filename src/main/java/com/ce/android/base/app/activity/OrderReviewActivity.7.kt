package com.ce.android.base.app.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.viewmodels.OrderReviewViewModel
import java.text.NumberFormat

/** Review screen for the current order, including the selected payment method. */
class OrderReviewActivity : RootActivity() {
	/** Current payment selection. */
	private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null
	/** Card shown for the selected payment method. */
	private var defaultCard: CreditCard? = null
	private var guestGiftCardNo: String? = null
	/** Gift card balance; null when unknown. */
	private var giftCardBalance: Double? = null
	private var is3DSecureEnable: Boolean = false
	private var isGooglePayEnable: Boolean = false
	private var isCardsAvailable: Boolean = false

	private lateinit var viewModel: OrderReviewViewModel
	private lateinit var imageViewPayment: ImageView
	private lateinit var textViewPaymentDetails: TextView
	private lateinit var textViewPaymentBalance: TextView
	private lateinit var textViewLowBalance: TextView
	private lateinit var textViewPaymentDetailsMessage: TextView
	private val formatter: NumberFormat = NumberFormat.getCurrencyInstance()

	/**
	 * Registered as a property initializer so it exists before the activity starts. A RESULT_OK
	 * from the payment screen closes this screen with RESULT_OK as well. Any other result keeps
	 * this screen open.
	 */
	private val paymentResult: ActivityResultLauncher<Intent> = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult()
	) { result ->
		if (result.resultCode == RESULT_OK) {
			setResult(RESULT_OK)
			finish()
		}
	}

	/** Resets payment UI to the placeholder or current paymentType (with gift balance for MY_CARD). */
	private fun updatePayment() {
		if (paymentType == null) {
			textViewPaymentDetailsMessage.visibility = View.VISIBLE
			textViewPaymentDetailsMessage.text = getString(R.string.please_select_a_payment_method)
		} else if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD || paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) {
			// Hidden first so text from a previous selection does not remain; the branches below
			// re-show only what applies.
			textViewPaymentDetails.visibility = View.GONE
			textViewPaymentBalance.visibility = View.GONE
			textViewPaymentDetailsMessage.visibility = View.GONE
			if (defaultCard == null) {
				imageViewPayment.visibility = View.GONE
				textViewPaymentDetailsMessage.visibility = View.VISIBLE
				// Separates "no card chosen yet" from "no saved cards at all".
				if (isCardsAvailable) {
					textViewPaymentDetailsMessage.text = getString(
						R.string.please_select_a_card_to_pay
					)
				} else {
					textViewPaymentDetailsMessage.text = getString(R.string.you_dont_have_cards)
				}
			} else {
				textViewPaymentDetails.visibility = View.VISIBLE
				if (CommonUtils.isStringEmpty(defaultCard!!.nickname)) {
					// Without a nickname, the label comes from the selected payment type rather
					// than the card data, e.g. "Gift Card ****1234".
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
						// The warning text depends on whether reload is enabled, so it is only set
						// and shown when the gift card config is present.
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
					if (giftCardBalance != null) textViewPaymentBalance.text =
						getString(R.string.balance) + ": $" + formatter.format(giftCardBalance)
					else textViewPaymentBalance.text = getString(R.string.balance) + ": -"
				} else {
					// Credit card icon by card type
					imageViewPayment.visibility = View.VISIBLE

					val creditCardImage = defaultCard!!.cardType
					// A null or empty card type falls back to the default card icon.
					if (!creditCardImage.isNullOrEmpty()) {
						imageViewPayment.setImageResource(CommonUtilsKt.getCreditCardImage(creditCardImage))
					} else {
						imageViewPayment.setImageResource(R.drawable.ic_card_default)
					}
				}
			}
		} else if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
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
			// Requires guestGiftCardNo to be set for this payment type; the !! throws otherwise.
			// takeLast(4) returns the whole string when it is shorter than four characters. For
			// example, "1234567890" shows as "****7890".
			textViewPaymentDetails.text = getString(R.string.gift_card) + " ****" + guestGiftCardNo!!.takeLast(4)
			textViewPaymentBalance.visibility = View.VISIBLE
			textViewPaymentBalance.text = getString(R.string.balance) + ": -"
		}
	}

	/** Requests the balance of the default gift card. */
	private fun getGiftCard() {
		val isConnectionAvailable = CommonUtils.isConnectionAvailable(this)
		if (isConnectionAvailable) {
			val progressDialogMessage = getString(R.string.loading_cards)
			showProgressDialog(progressDialogMessage)
			// Requires defaultCard to be set. The balance arrives asynchronously through the view
			// model, and the progress dialog is shown before the request.
			viewModel.getGiftCardBalance(defaultCard!!.paymentInstrumentId)
		} else {
			// When offline, no request is made; only the no-internet dialog is shown.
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
		val intent = Intent(this, OrderPaymentActivity::class.java)
		intent.putExtra("extra_is_guest", true)
		intent.putExtra("extra_is_google_pay_enable", isGooglePayEnable)
		intent.putExtra("extra_payment_type", paymentType)
		intent.putExtra("extra_payment_secure_enable", is3DSecureEnable)
		intent.putExtra("extra_guest_gift_card_no", guestGiftCardNo)
		// Runs after the explicit extras, so any same-named key in the launching intent replaces
		// the value set above.
		intent.putExtras(getIntent())
		paymentResult.launch(intent)
	}
}
