// Stand-in for Google Pay's PaymentDataRequest (play-services-wallet is not served by the registry):
// made from the request's JSON, which the stand-in PaymentsClient does not read.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {

    private PaymentDataRequest() {
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest();
    }
}
