// Stand-in for Google Pay's IsReadyToPayRequest (play-services-wallet is not served by the registry):
// made from the request's JSON, which the stand-in PaymentsClient does not read.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {

    private IsReadyToPayRequest() {
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest();
    }
}
