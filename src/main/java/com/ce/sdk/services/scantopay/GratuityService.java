package com.ce.sdk.services.scantopay;

import com.ce.sdk.services.BoundService;

import java.util.Collections;

/**
 * Bound service: sets the tip (thousandths of the currency unit) on the signed-in user's pending
 * scan-to-pay check.
 */
public class GratuityService extends BoundService {

    private GratuityListener gratuityListener;

    public void setGratuityListenerListener(GratuityListener gratuityListener) {
        this.gratuityListener = gratuityListener;
    }

    public void updateTipAmount(int tipAmount) {
        getApiService().updateTipAmount(Collections.singletonMap("tipAmount", tipAmount)).enqueue(answer(
                check -> gratuityListener.onSuccessFullGratuityUpdate(),
                error -> gratuityListener.onFailedToUpdatedGratuity(error)));
    }
}
