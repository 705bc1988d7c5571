package com.ce.android.base.app.util;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;

/** The order being put together, shared by the ordering screens. */
public class OrderManager {

    private static OrderManager orderManager;

    private OrdersBaseFragment.OrderType orderType;
    private Store selectedStore;
    private StoresResponse storesResponse;
    private Customer customer;
    private String fullAddress;
    private String aptSuite;

    public static synchronized OrderManager getOrderManagerInstance() {
        if (orderManager == null) {
            orderManager = new OrderManager();
        }
        return orderManager;
    }

    /** Drops the order in progress; the store, address and customer stay. */
    public void clearInstance() {
        orderType = null;
    }

    /** Drops the delivery address of the order. */
    public void clearDeliveryData() {
        fullAddress = null;
        aptSuite = null;
    }

    public OrdersBaseFragment.OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrdersBaseFragment.OrderType orderType) {
        this.orderType = orderType;
    }

    public Store getSelectedStore() {
        return selectedStore;
    }

    public void setSelectedStore(Store selectedStore) {
        this.selectedStore = selectedStore;
    }

    public void setStoresResponse(StoresResponse storesResponse) {
        this.storesResponse = storesResponse;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getAptSuite() {
        return aptSuite;
    }

    public void setAptSuite(String aptSuite) {
        this.aptSuite = aptSuite;
    }
}
