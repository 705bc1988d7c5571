/*
 * Wraps Heap's static identify and track calls behind a lazily created shared instance; each event
 * gets a fresh map of String properties. The checkout event reads the order id from OrderManager
 * at the moment it is sent, so it must be called while that order is still the current one.
 */
package com.ce.android.base.app.util;

import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.heapanalytics.android.Heap;

import java.util.HashMap;
import java.util.Map;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;

/** Sends the app's sign-in and sign-out events to Heap. */
public class HeapEvents {

    private static HeapEvents instance;

    public static synchronized HeapEvents getInstance() {
        if (instance == null) {
            instance = new HeapEvents();
        }
        return instance;
    }

    /**
     * Skipped when the user id is null, so later events keep whatever identity Heap already has.
     */
    public void IdentifyHeapUser(UserDetailsResponse user) {
        if (user.getUserId() != null) {
            Heap.identify(user.getUserId());
        }
    }

    public void callSignIn(String email) {
        Map<String, String> properties = new HashMap<>();
        properties.put("email", email);
        Heap.track("Sign In", properties);
    }

    /** reason says why the session ended; error is the server's answer when one caused it. */
    public void callSignOut(String email, String userId, String reason, DraviviaException error) {
        Map<String, String> properties = new HashMap<>();
        properties.put("email", email);
        properties.put("user_id", userId);
        properties.put("reason", reason);
        // Only the error key is conditional; email, user_id and reason are put even when null.
        if (error != null) {
            properties.put("error", error.getErrorMessage());
        }
        Heap.track("Sign Out", properties);
    }

    /** event: the checkout step, such as "Checkout Started". */
    public void callOrderUpdateCheckoutCompleted(String event) {
        Map<String, String> properties = new HashMap<>();
        properties.put("order_id", OrderManager.getOrderManagerInstance().getOrderID());
        Heap.track(event, properties);
    }

    public void callProductAdd(String itemId, AddOrderItemResponse response) {
        Map<String, String> properties = new HashMap<>();
        properties.put("product_id", itemId);
        // value is the display subtotal as text, and is left out when the response carries no
        // order total.
        if (response.getOrderTotal() != null) {
            properties.put("value", String.valueOf(response.getOrderTotal().getDisplaySubtotal()));
        }
        Heap.track("Product Added", properties);
    }
}
