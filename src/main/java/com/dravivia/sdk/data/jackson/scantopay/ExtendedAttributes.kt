package com.dravivia.sdk.data.jackson.scantopay

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** Attributes the backend attaches to a scan-to-pay card, under their upper-case keys. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ExtendedAttributes(
    @JvmField var GIFTCARDBALANCE: String? = null,
    @JvmField var TOKEN: String? = null
)
