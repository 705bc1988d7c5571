/*
 * Receives CreateOrderService's result; createOrder captures the listener when it is called, so
 * replacing it afterwards does not redirect a pending answer.
 */
package com.ce.sdk.services.order;

import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Answers of CreateOrderService, on the main thread.
 */
public interface OrderCreationListener {

    void onOrderCreationSuccess(CreateOrderResponse createOrderResponse);

    void onOrderCreationError(DraviviaException draviviaException);
}
