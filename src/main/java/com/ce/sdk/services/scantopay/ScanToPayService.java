package com.ce.sdk.services.scantopay;

import com.ce.sdk.services.BoundService;

import java.util.Collections;

/**
 * Bound service: the signed-in user's cards for scan to pay, each with a short-lived code to show.
 * Loading them opens the user's pending check with the tip given (thousandths of the currency
 * unit).
 */
public class ScanToPayService extends BoundService {

    private ScanToPayListener scanToPayListener;

    public void setScanToPayListener(ScanToPayListener scanToPayListener) {
        this.scanToPayListener = scanToPayListener;
    }

    public void getScanToPayList(int tipAmount) {
        getApiService().getScanToPayList(Collections.singletonMap("tipAmount", tipAmount)).enqueue(answer(
                response -> scanToPayListener.onRetrieveScanToPayListSuccess(response),
                error -> scanToPayListener.onFailedToRetrieveScanToPayList(error)));
    }
}
