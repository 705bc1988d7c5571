package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Answers of OrderLocationService, on the main thread.
 */
public interface OrderLocationDetailListener {

    void onOrderLocationDetailSuccess(Store store);

    void onOrderLocationDetailError(DraviviaException draviviaException);
}
