package com.ce.android.base.app.util.scantopayinterfaces

/** What the scan-to-pay page tells its host: the cards are loaded, the offers banner was tapped. */
interface ScanToPayStatusListener {

    fun onScanToPayQRLoadCompleted()

    fun onClickOfferBanner()
}
