package com.ce.android.base.app.interfaces;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.dravivia.sdk.data.jackson.Address;

import java.util.Calendar;

/**
 * Hears the pickup and delivery tabs: browsing the menu without ordering, continuing to the menu
 * with the order type, the delivery address (null for pickup) and the time (null for ASAP), and
 * the same for an easy order.
 */
public interface OrdersFragmentListener {
    void onBrowseMenuClicked();

    void onOrderMenuClicked(OrdersBaseFragment.OrderType orderType, Address address, Calendar time);

    void onEasyOrderContinue(OrdersBaseFragment.OrderType orderType, Address address, Calendar time);
}
