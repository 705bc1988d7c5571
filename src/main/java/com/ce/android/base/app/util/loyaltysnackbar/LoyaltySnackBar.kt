/*
 * Builds a snackbar pinned to the top of the screen that tells the user how many loyalty points
 * expire next and on what date. The init block restyles the bar's root view whenever one is
 * constructed, and make() does the rest: it finds a parent, inflates the custom layout, wraps it
 * in the bar, fills in the text and font, and wires the two click handlers. The caller gets the
 * bar back unshown and must show it.
 */
package com.ce.android.base.app.util.loyaltysnackbar

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.google.android.material.snackbar.Snackbar
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The content view is cast to both View and ContentViewCallback, so the inflated view must
 * implement that interface or the cast throws.
 */
class LoyaltySnackBar(parent: ViewGroup, content: LoyaltySnackBarView) :
    BaseTransientBottomBar<LoyaltySnackBar>(
        parent, content as View,
        content as ContentViewCallback
    ) {


    init {
        view.setBackgroundColor(
            ContextCompat.getColor(
                view.context,
                android.R.color.transparent
            )
        )
        // Padding values are raw pixels, so the top gap changes in size with screen density.
        view.setPadding(0, 60, 0, 0)

        // This cast throws unless the parent gave the bar FrameLayout.LayoutParams.
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // The params are set back on the view so the new gravity is applied.
        view.layoutParams = params
    }


    companion object {
        fun make(
            view: View,
            nextExpiringPoints: Int,
            expiryDate: String,
            onClickSnackBar: (() -> Unit)?
        )
                : LoyaltySnackBar {
            // If no parent is found, make() fails here before anything is inflated.
            val parent = findSuitableParent(view)
                ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")

            val customView = LayoutInflater.from(view.context).inflate(
                R.layout.layout_snackbar_loyalty,
                parent,
                false
            )


            // The layout's root must be a LoyaltySnackBarView, or this cast throws.
            val snackbar = LoyaltySnackBar(parent, (customView as LoyaltySnackBarView))

            val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            val outputFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")
            // expiryDate must be in year-month-day form or parsing throws, and the text is then
            // reordered to month/day/year.
            val parsedDate: LocalDate = LocalDate.parse(expiryDate, inputFormatter)
            val formattedDate: String = parsedDate.format(outputFormatter)

            customView.messageTextView.text = view.context.getString(
                R.string.loyalty_text_values,
                nextExpiringPoints,
                formattedDate
            )

            // The font path comes from the app's brand settings and is loaded from the assets
            // folder.
            val loyaltySnackBarFont =
                DraviviaAplication.getDraviviaAplicationInstance().brand.loyaltySnackBarFont
            val typeface = Typeface.createFromAsset(view.context.assets, loyaltySnackBarFont)
            customView.messageTextView.typeface = typeface

            // Set the duration for the Snackbar to be indefinite
            snackbar.duration = Snackbar.LENGTH_INDEFINITE

            // Tapping the body dismisses the bar first and then runs the callback, and with a null
            // callback it only dismisses.
            customView.setOnClickListener {
                snackbar.dismiss()
                onClickSnackBar?.invoke()
            }

            // The close icon records on the application that the user closed the notice, then
            // dismisses without running the tap callback.
            customView.closeImage.setOnClickListener {
                DraviviaAplication.getDraviviaAplicationInstance()
                    .setExpiringLoyaltyNotificationClosedByUser(true)
                snackbar.dismiss()
            }

            return snackbar
        }
    }

}
