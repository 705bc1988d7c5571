/*
 * Sends Segment track events for sign-in, sign-out, checkout steps and product add or update, each
 * call building its properties fresh and passing them through Analytics.with(context). The one
 * instance holds no state; the order id is read from the shared OrderManager at the moment of the
 * call.
 */
package com.ce.android.base.app.util;

import android.content.Context;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse;

/** Sends the app's sign-in and sign-out events to Segment. */
public class SegmentEvents {

    private static SegmentEvents instance;

    public static synchronized SegmentEvents getInstance() {
        if (instance == null) {
            instance = new SegmentEvents();
        }
        return instance;
    }

    public void callSignIn(Context context, String email) {
        Analytics.with(context).track("Signed In", new Properties().putValue("email", email));
    }

    public void callSignOut(Context context, String email) {
        Analytics.with(context).track("Signed Out", new Properties().putValue("email", email));
    }

    /** event: the checkout step, such as "Checkout Started". */
    public void callOrderUpdateCheckoutCompleted(Context context, String event) {
        // Reads the order id when the event is sent, so a call after clearInstance sends a null
        // order_id.
        Analytics.with(context).track(event, new Properties().putValue("order_id", OrderManager.getOrderManagerInstance().getOrderID()));
    }

    public void callProductAdd(Context context, String itemId, AddOrderItemResponse response) {
        // value is the display subtotal from the response's order total, or 0 when the response
        // carries none.
        Analytics.with(context).track("Product Added", new Properties().putValue("product_id", itemId)
                .putValue("value", response.getOrderTotal() != null ? response.getOrderTotal().getDisplaySubtotal() : 0));
    }

    public void callProductUpdated(Context context, OrderUpdateItemResponse response) {
        // Sends the event with an empty property set; nothing from the response is attached.
        Analytics.with(context).track("Product Updated", new Properties());
    }
}
