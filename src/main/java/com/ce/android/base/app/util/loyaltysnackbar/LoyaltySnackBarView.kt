package com.ce.android.base.app.util.loyaltysnackbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.ce.android.base.app.R
import com.google.android.material.snackbar.BaseTransientBottomBar

/** The expiring-points bar's content: the message and the close button, faded in and out. */
class LoyaltySnackBarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    BaseTransientBottomBar.ContentViewCallback {

    lateinit var messageTextView: TextView
    lateinit var closeImage: ImageView

    override fun onFinishInflate() {
        super.onFinishInflate()
        messageTextView = findViewById(R.id.loyalty_snack_bar_message)
        closeImage = findViewById(R.id.loyalty_snack_bar_close)
    }

    override fun animateContentIn(delay: Int, duration: Int) {
        fade(0f, 1f, delay, duration)
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        fade(1f, 0f, delay, duration)
    }

    private fun fade(from: Float, to: Float, delay: Int, duration: Int) {
        alpha = from
        animate().alpha(to).setStartDelay(delay.toLong()).setDuration(duration.toLong()).start()
    }
}

/**
 * The view a bar is shown in: the first CoordinatorLayout up from [view], else the window's content
 * frame, else the outermost FrameLayout on the way.
 */
fun findSuitableParent(view: View?): ViewGroup? {
    var current = view
    var fallback: ViewGroup? = null
    while (current != null) {
        if (current is CoordinatorLayout) {
            return current
        }
        if (current is FrameLayout) {
            if (current.id == android.R.id.content) {
                return current
            }
            fallback = current
        }
        current = current.parent as? View
    }
    return fallback
}
