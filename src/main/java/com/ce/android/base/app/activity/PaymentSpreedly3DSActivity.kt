package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Bundle

/**
 * Spreedly's 3-D Secure challenge and browser check (a payment gateway, not rebuilt): closes at once
 * as cancelled, so nothing is paid through it.
 */
class PaymentSpreedly3DSActivity : RootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED, Intent().putExtra("cancel_by_back_press_key", true))
        finish()
    }

    companion object {
        val EXTRA_SPREEDLY_BROWSER_INFO = "spreedly_browser_info_extra"
    }
}
