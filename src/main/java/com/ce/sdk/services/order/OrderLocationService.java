/*
 * Fetches one store by its id and passes the Store, or the error, to the listener set beforehand.
 */
package com.ce.sdk.services.order;

import com.ce.sdk.services.BoundService;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service for one store's details, with its ordering methods and hours.
 */
public class OrderLocationService extends BoundService {

    private OrderLocationDetailListener orderLocationDetailListener;

    public void setOrderLocationDetailListener(OrderLocationDetailListener orderLocationDetailListener) {
        this.orderLocationDetailListener = orderLocationDetailListener;
    }

    /**
     * The listener field is read only when the answer arrives, so it must be set by then; the id
     * goes to getStoreDetails unchanged.
     */
    public void getOrderLocationsDetail(String storeId) throws DraviviaException {
        getApiService().getStoreDetails(storeId).enqueue(answer(
                store -> orderLocationDetailListener.onOrderLocationDetailSuccess(store),
                error -> orderLocationDetailListener.onOrderLocationDetailError(error)));
    }
}
