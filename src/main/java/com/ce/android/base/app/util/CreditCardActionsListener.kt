/*
 * Four callbacks, each receiving the PaymentInstrument it concerns; viewCard alone declares a
 * nullable parameter, so implementations must handle a missing card there.
 */
package com.ce.android.base.app.util

import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument

/** The taps on a scan-to-pay card. */
interface CreditCardActionsListener {

    fun viewCard(card: PaymentInstrument?)

    fun addFundCreditCard(card: PaymentInstrument)

    fun manageCardTextView(card: PaymentInstrument)

    fun selectCard(card: PaymentInstrument)
}
