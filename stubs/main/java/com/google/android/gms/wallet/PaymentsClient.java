// Stand-in for Google Pay's PaymentsClient (play-services-wallet is not served by the registry).
// A payment-gateway stand-in: Google Pay is never ready here, and its payment sheet is always
// cancelled, so nothing is paid through it.
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(false);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forCanceled();
    }
}
