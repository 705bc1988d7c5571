package com.ce.sdk.services.order;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.network.NetworkClient;
import com.dravivia.sdk.utility.Either;

/**
 * Bound service that creates an order for a store, or updates the user's order when the request
 * carries its id. The answer reaches the listener on the main thread.
 */
public class CreateOrderService extends Service {

    private final LocalBinder binder = new LocalBinder(this);

    private OrderCreationListener orderCreationListener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setOrderCreationListener(OrderCreationListener orderCreationListener) {
        this.orderCreationListener = orderCreationListener;
    }

    /**
     * Sends the order; throws at once when no listener is set to receive the answer.
     */
    @SuppressWarnings("rawtypes")
    public void createOrder(Order order) throws DraviviaException {
        final OrderCreationListener listener = orderCreationListener;
        if (listener == null) {
            throw new DraviviaException(0, "No OrderCreationListener is set");
        }
        NetworkClient.INSTANCE.getService(getSharedPreferences("myPreference", MODE_PRIVATE))
                .createOrder(order)
                .enqueue(new EitherCallback<>(result -> {
                    if (result instanceof Either.Left) {
                        listener.onOrderCreationSuccess((CreateOrderResponse) ((Either.Left) result).getValue());
                    } else {
                        listener.onOrderCreationError((DraviviaException) ((Either.Right) result).getValue());
                    }
                }));
    }
}
