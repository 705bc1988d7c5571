package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.OrderManager
import com.dravivia.sdk.data.jackson.payment.CreditCard
import java.io.Serializable

class OrderReviewActivity : RootActivity() {
	private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null
	private var defaultCard: CreditCard? = null
	private var defaultCreditCard: CreditCard? = null
	private var isFromTopUp = false

	private lateinit var cardSelectionResult: ActivityResultLauncher<Intent>

	private fun openCardSelectionScreen() {

		val intent = Intent(this, CreditCardPaymentActivity::class.java)

		// Send the required flags and parameters to CreditCardPaymentActivity.
		intent.putExtra(
			"extra_payment_type",
			paymentType as Serializable?
		)
		// Missing string extras are forwarded as null.
		intent.putExtra(
			"extra_html_content",
			this.intent.getStringExtra("extra_html_content")
		)
		intent.putExtra(
			"postal_code",
			this.intent.getStringExtra("postal_code")
		)
		// Top-ups use the pool account; any other flow throws if no store is selected.
		intent.putExtra(
			"extra_location_id",
            if (isFromTopUp)
                "POOL_ACCOUNT"
            else
                OrderManager.getOrderManagerInstance().selectedStore!!.storeId
		)

		// MY_CARD payments are flagged as another gift card.
		if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) intent.putExtra("extra_other_gift_card", true)

        // Top-up always clears the gift-card flag, replacing any true set for MY_CARD above, and
        // sends defaultCreditCard instead of defaultCard.
        if (isFromTopUp) {
            intent.putExtra("extra_other_gift_card", false)
            // Copied to a local so the mutable property can be smart-cast after the null check.
            val defaultCreditCard = this.defaultCreditCard
            if (defaultCreditCard != null) {
                intent.putExtra("extra_default_card", defaultCreditCard as Parcelable)
            }
        } else {
            val defaultCard = this.defaultCard
            if (defaultCard != null) {
                intent.putExtra("extra_default_card", defaultCard as Parcelable)
            }
        }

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
		// A missing flag is forwarded as false.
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
	 * The order is locked only for an easy order whose preset config sets an order type and leaves
	 * neither date nor time to the user.
	 */
	private fun  isOrderEditable(): Boolean {
		return !OrderManager.getOrderManagerInstance().isEasyOrder
				|| OrderManager.getOrderManagerInstance().presetOrderConfig ==  null
				|| OrderManager.getOrderManagerInstance().presetOrderConfig.orderType == null
				|| OrderManager.getOrderManagerInstance().presetOrderConfig.dateSelectionMode == EasyCodeActivity.TimeSelection.USER_SELECT.value
				|| OrderManager.getOrderManagerInstance().presetOrderConfig.timeSelectionMode == EasyCodeActivity.TimeSelection.USER_SELECT.value
	}

}
