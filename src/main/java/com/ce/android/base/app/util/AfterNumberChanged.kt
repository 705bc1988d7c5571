package com.ce.android.base.app.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.text.DecimalFormat

/**
 * Keeps the text an amount in dollars as digits are typed, the last two being the cents (typing
 * 1, 2, 5 gives "$0.01", "$0.12", "$1.25"), and calls afterNumberChanged with it after each change.
 */
fun EditText.afterNumberChanged(afterNumberChanged: (String) -> Unit) {
    val format = DecimalFormat("$#0.00")
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            val digits = editable.toString().filter { it.isDigit() }.trimStart('0')
            val amount = format.format((digits.ifEmpty { "0" }).toBigDecimal().movePointLeft(2))
            if (amount != editable.toString()) {
                removeTextChangedListener(this)
                setText(amount)
                setSelection(amount.length)
                addTextChangedListener(this)
            }
            afterNumberChanged(amount)
        }
    })
}
