package com.ce.android.base.app.activity;

/** The cart. */
public class ViewOrderCart extends RootActivity {

    /** The payment method last chosen, for the cart's analytics. */
    public static String SELECTED_PAYMENT_METHOD;
}
