/*
 * Bottom sheet where a guest types a gift card number. The continue button trims the input and
 * flags the field when nothing is left; otherwise it closes the sheet and passes the trimmed
 * number to the listener.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.ce.android.base.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Asks a guest for the number of the gift card to pay with. */
class GuestGiftCardBottomSheet : BottomSheetDialogFragment() {

    /**
     * Declared as a fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface GuestGiftCardListener {
        fun onGiftCardEntered(giftCardNo: String)
    }

    /**
     * Optional: with no listener the sheet still closes on a valid number, and the number goes
     * nowhere.
     */
    private var listener: GuestGiftCardListener? = null

    fun setListener(listener: GuestGiftCardListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_guest_gift_card, container, false)
        val giftCardNumber = view.findViewById<EditText>(R.id.edit_text_guest_gift_card_number)
        view.findViewById<View>(R.id.button_guest_gift_card_continue).setOnClickListener {
            // Surrounding spaces are trimmed before the empty check, so input of only spaces
            // counts as empty.
            val giftCardNo = giftCardNumber.text.toString().trim()
            if (giftCardNo.isEmpty()) {
                giftCardNumber.error = getString(R.string.gift_card_number_required)
            } else {
                // Dismissed before the listener call, as in the other sheets.
                dismiss()
                listener?.onGiftCardEntered(giftCardNo)
            }
        }
        return view
    }

    companion object {
        val TAG: String = GuestGiftCardBottomSheet::class.java.name
    }
}
