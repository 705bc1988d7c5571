/*
 * Receives ScanToPayService's answer: the card list with its codes, or the retrieval error.
 */
package com.ce.sdk.services.scantopay;

import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface ScanToPayListener {

    void onRetrieveScanToPayListSuccess(ScanToPayCardListResponse response);

    void onFailedToRetrieveScanToPayList(DraviviaException error);
}
