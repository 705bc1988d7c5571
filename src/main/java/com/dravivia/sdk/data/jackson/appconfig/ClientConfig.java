/*
 * Groups the scan-to-pay and SMS sections; each getter returns null when its section is absent.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientConfig {
    private ScanToPayConfig scanToPay;
    private SmsConfig sms;

    public ScanToPayConfig getScanToPay() {
        return scanToPay;
    }

    public SmsConfig getSms() {
        return sms;
    }
}
