/*
 * Builds a Bundle of parameters for each event and logs it through a fresh AppEventsLogger made
 * from the passed context or activity. One lazily created shared instance serves all callers and
 * holds no other state. Some keys are the SDK's constants, others literal names such as
 * "fb_mobile_purchase" and "order_type". The nested DeepLinkHandler only removes the stored
 * install deep link from the same "myPreference" file other helpers use.
 */
package com.ce.android.base.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ce.android.base.app.DraviviaAplication;
import com.facebook.appevents.AppEventsLogger;

/** Sends the app's Facebook events. */
public class FacebookEventManager {

    private static FacebookEventManager instance;

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized FacebookEventManager getInstance() {
        if (instance == null) {
            instance = new FacebookEventManager();
        }
        return instance;
    }

    /** method names how the user signed up or in, such as "Signin". */
    public void logCompleteRegistrationEvent(Activity activity, String method) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsLogger.EVENT_PARAM_REGISTRATION_METHOD, method);
        AppEventsLogger.newLogger(activity).logEvent(AppEventsLogger.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    /**
     * Example: itemCount 3, discount 2.0, total 24.5 and currency "USD" log fb_num_items 3,
     * discount 2.0, _valueToSum 24.5 and fb_currency USD under fb_mobile_purchase.
     */
    public void logPurchase(Context context, int itemCount, double discount, double total, String orderType, String currency) {
        Bundle parameters = new Bundle();
        parameters.putInt("fb_num_items", itemCount);
        parameters.putDouble("discount", discount);
        parameters.putDouble("_valueToSum", total);
        parameters.putString("order_type", orderType);
        parameters.putString("fb_currency", currency);
        AppEventsLogger.newLogger(context).logEvent("fb_mobile_purchase", parameters);
    }

    /**
     * The failed amount goes under the same _valueToSum key as purchase totals, but under its own
     * event name.
     */
    public void logOrderPaymentFailure(Context context, String orderType, String orderId, String currency, double amount) {
        Bundle parameters = new Bundle();
        parameters.putString("order_type", orderType);
        parameters.putString("order_id", orderId);
        parameters.putString("fb_currency", currency);
        parameters.putDouble("_valueToSum", amount);
        AppEventsLogger.newLogger(context).logEvent("order_payment_failure", parameters);
    }

    /**
     * Logged under the add-payment-info event name, with the chosen method as a custom parameter.
     */
    public void logPaymentMethodSelection(Context context, String paymentMethod) {
        Bundle parameters = new Bundle();
        parameters.putString("payment_method", paymentMethod);
        AppEventsLogger.newLogger(context).logEvent("fb_mobile_add_payment_info", parameters);
    }

    /** Keeps the deep link an ad install came with, until the user signs out. */
    public static class DeepLinkHandler {

        /**
         * Uses the application context from DraviviaAplication, so it can run without an activity;
         * apply writes in the background.
         */
        public static void clearAppInstall() {
            DraviviaAplication.getContext().getSharedPreferences("myPreference", Activity.MODE_PRIVATE)
                    .edit().remove("facebook_app_install_deep_link").apply();
        }
    }

    /**
     * value is sent as fb_value, groupName as fb_content_type and quantity as fb_num_items.
     */
    public void logAddToCart(Context context, double value, String orderId, String currency, String groupName, int quantity) {
        Bundle parameters = new Bundle();
        parameters.putDouble("fb_value", value);
        parameters.putString("fb_order_id", orderId);
        parameters.putString("fb_currency", currency);
        parameters.putString("fb_content_type", groupName);
        parameters.putInt("fb_num_items", quantity);
        AppEventsLogger.newLogger(context).logEvent("fb_mobile_add_to_cart", parameters);
    }
}
