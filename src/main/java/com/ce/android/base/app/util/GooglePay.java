package com.ce.android.base.app.util;

/** The brand's Google Pay environment. */
public class GooglePay {

    private String gatewayMerchantId;

    /** The merchant id the payment gateway knows the brand by, for Google Pay's token. */
    public void setGatewayMerchantId(String gatewayMerchantId) {
        this.gatewayMerchantId = gatewayMerchantId;
    }
}
