/*
 * A bottom sheet with a header, a message and one button. Their texts come from string resources
 * set in code, and the button only closes the sheet.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.BottomSheetGiftCardLowBalanceBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Tells the user the gift card does not cover the order and cannot be reloaded here. */
class GiftCardLowBalanceBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = BottomSheetGiftCardLowBalanceBinding.inflate(inflater, container, false)
        // Setting the texts here replaces whatever text the layout declares.
        viewBinding.textViewBottomSheetGiftCardLowBalanceHeader.text = getString(R.string.gift_card_low_balance_title)
        viewBinding.textViewBottomSheetGiftCardLowBalance.text = getString(R.string.order_review_low_balance_disabled)
        viewBinding.buttonBottomSheetGiftCardLowBalance.text = getString(R.string.custom_alert_dialog_ok)
        viewBinding.buttonBottomSheetGiftCardLowBalance.setOnClickListener { dismiss() }
        return viewBinding.root
    }

    companion object {
        /**
         * The class's full name, for use as the tag when the sheet is shown.
         */
        val TAG: String = GiftCardLowBalanceBottomSheet::class.java.name
    }
}
