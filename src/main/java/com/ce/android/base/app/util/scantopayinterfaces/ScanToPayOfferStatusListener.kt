package com.ce.android.base.app.util.scantopayinterfaces

import com.dravivia.sdk.data.jackson.order.OrderOffersResponse

/** What the scan-to-pay host tells its page about the offers it loads, applies and removes. */
interface ScanToPayOfferStatusListener {

    fun onOfferLoadIsCompleted(offersResponse: OrderOffersResponse?)

    fun onFailedToLoadOffers()

    fun onOfferIsAppliedSuccessfully()

    fun onFailedToApplyOffer()

    fun onOfferSuccessfullyRemove()

    fun onFailedToRemoveOffer()
}
