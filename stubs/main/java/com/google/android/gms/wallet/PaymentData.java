// Stand-in for Google Pay's PaymentData (play-services-wallet is not served by the registry): the
// paid sheet's JSON. The Google Pay stand-in never pays, so none is made.
package com.google.android.gms.wallet;

public final class PaymentData {

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
