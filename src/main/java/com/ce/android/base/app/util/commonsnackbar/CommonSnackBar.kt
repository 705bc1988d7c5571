package com.ce.android.base.app.util.commonsnackbar

import android.view.View
import com.ce.android.base.app.R
import com.google.android.material.snackbar.Snackbar

/**
 * A bar that stays until the user acts: a tap on its message runs onAction, its close button runs
 * onClose; either closes the bar. The callbacks return a value so Java callers may pass methods
 * returning Void.
 */
class CommonSnackBar private constructor(private val snackbar: Snackbar) {

    fun show() = snackbar.show()

    fun dismiss() = snackbar.dismiss()

    companion object {
        fun make(view: View, message: String, onAction: (() -> Any?)?, onClose: (() -> Any?)?): CommonSnackBar {
            val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
            snackbar.view.setOnClickListener {
                snackbar.dismiss()
                onAction?.invoke()
            }
            // The action button closes the bar by itself once its listener has run.
            snackbar.setAction(R.string.common_snack_bar_close) { onClose?.invoke() }
            return CommonSnackBar(snackbar)
        }
    }
}
