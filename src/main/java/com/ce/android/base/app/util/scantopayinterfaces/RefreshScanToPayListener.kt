package com.ce.android.base.app.util.scantopayinterfaces

/** Told by the sheets opened from scan to pay that the cards changed and the list must reload. */
interface RefreshScanToPayListener {

    /** refreshTheList true keeps the page that was showing. */
    fun refreshTheList(refreshTheList: Boolean = false)
}
