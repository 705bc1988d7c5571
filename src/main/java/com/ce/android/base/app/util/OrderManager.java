/*
 * Holds one lazily created instance with the order in progress, which several screens read and
 * write: order type, store, customer, delivery address, timing, tip, discounts, payment results
 * and the ordered items. Most members are plain accessors with no checks, so a value set by one
 * screen is seen by every other until it is replaced. clearInstance resets the per-order fields
 * between orders, while store, customer and various other fields keep their values.
 * clearDeliveryData resets only the typed address. The totals come from orderTotal, and the item
 * count from the quantity map given to setItemsCountDetails.
 */
package com.ce.android.base.app.util;

import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardResponse;
import com.dravivia.sdk.data.jackson.order.OrderDiscount;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.payment.OrderOptionInfo;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.List;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.order.OrderItem;
import java.util.Map;

/** The order being put together, shared by the ordering screens. */
public class OrderManager {

    /**
     * Created on the first call to getOrderManagerInstance and never replaced afterwards, so the
     * one instance lives as long as the process.
     */
    private static OrderManager orderManager;

    private OrdersBaseFragment.OrderType orderType;
    private Store selectedStore;
    private StoresResponse storesResponse;
    private Customer customer;
    private String fullAddress;
    private String aptSuite;

    /**
     * Synchronized so two threads calling it at once cannot create two instances; the accessors
     * themselves take no lock.
     */
    public static synchronized OrderManager getOrderManagerInstance() {
        if (orderManager == null) {
            orderManager = new OrderManager();
        }
        return orderManager;
    }

    /** Drops the order in progress; the store, address and customer stay. */
    public void clearInstance() {
        // Only the fields reset here are per-order; merchantId, deliveryInstructions, orderNote,
        // orderDiscounts, defaultGiftCard, selectedItem, tableNumber and others keep their last
        // values into the next order.
        orderType = null;
        orderID = null;
        // Leaves orderItems null, not an empty list, so code iterating getOrderItems after a clear
        // meets null.
        orderItems = null;
        // With orderTotal null, getDisplayTotalAmount and getTotalAmount both return 0 until a new
        // total is set.
        orderTotal = null;
        totalItemCount = 0;
        tipAmount = 0;
        // -1 is also the field's initial value, the state before any percentage is chosen, so it
        // stays apart from a chosen 0.
        tipPercentage = -1;
        pickupTime = null;
        deliveryTime = null;
        requestedFulFillTime = null;
        // Both option selections are cleared, but orderOptionPickupInstructions and
        // orderOptionDeliveryInstructions keep their values.
        orderOptionPickup = null;
        orderOptionDelivery = null;
        orderNumber = null;
    }

    /** Drops the delivery address of the order. */
    public void clearDeliveryData() {
        // deliveryLatLng, address and addressAlias are not touched here and keep the previous
        // location.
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
        // clearInstance does not reset the store, so the store chosen carries over into the next
        // order.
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

    // The order as reviewed and paid, and what its payment gave back

    private String orderID;
    private OrderTotal orderTotal;
    private String merchantId;
    private Calendar pickupTime;
    private Calendar deliveryTime;
    private String deliveryInstructions;
    private String orderNote;
    /**
     * Not reset by clearInstance, so once true it stays true for later orders until set false.
     */
    private boolean easyOrder;
    private PresetOrderConfig presetOrderConfig;
    private String requestedFulFillTime;
    private LatLng deliveryLatLng;
    private String addressAlias;
    private Address address;
    private int tipAmount;
    private int tipPercentage = -1;
    private List<OrderDiscount> orderDiscounts;
    private GiftCardResponse defaultGiftCard;
    private String orderFulfillTime;
    private String orderNumber;
    private String trackingUrl;
    private OrderOptionInfo orderOptionDelivery;
    private OrderOptionInfo orderOptionPickup;
    private String tableNumber;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public OrderTotal getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(OrderTotal orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public Calendar getPickupTime() {
        return pickupTime;
    }

    public void setPickupTime(Calendar pickupTime) {
        this.pickupTime = pickupTime;
    }

    public Calendar getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Calendar deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDeliveryInstructions() {
        return deliveryInstructions;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public boolean isEasyOrder() {
        return easyOrder;
    }

    public void setEasyOrder(boolean easyOrder) {
        this.easyOrder = easyOrder;
    }

    public PresetOrderConfig getPresetOrderConfig() {
        return presetOrderConfig;
    }

    public void setPresetOrderConfig(PresetOrderConfig presetOrderConfig) {
        this.presetOrderConfig = presetOrderConfig;
    }

    public String getRequestedFulFillTime() {
        return requestedFulFillTime;
    }

    public void setRequestedFulFillTime(String requestedFulFillTime) {
        this.requestedFulFillTime = requestedFulFillTime;
    }

    public LatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    public void setDeliveryLatLng(LatLng deliveryLatLng) {
        this.deliveryLatLng = deliveryLatLng;
    }

    public String getAddressAlias() {
        return addressAlias;
    }

    public void setAddressAlias(String addressAlias) {
        this.addressAlias = addressAlias;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public int getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(int tipAmount) {
        this.tipAmount = tipAmount;
    }

    public int getTipPercentage() {
        return tipPercentage;
    }

    public void setTipPercentage(int tipPercentage) {
        this.tipPercentage = tipPercentage;
    }

    public List<OrderDiscount> getOrderDiscounts() {
        return orderDiscounts;
    }

    public void setOrderDiscounts(List<OrderDiscount> orderDiscounts) {
        this.orderDiscounts = orderDiscounts;
    }

    public GiftCardResponse getDefaultGiftCard() {
        return defaultGiftCard;
    }

    public void setDefaultGiftCard(GiftCardResponse defaultGiftCard) {
        this.defaultGiftCard = defaultGiftCard;
    }

    public String getOrderFulfillTime() {
        return orderFulfillTime;
    }

    public void setOrderFulfillTime(String orderFulfillTime) {
        this.orderFulfillTime = orderFulfillTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public OrderOptionInfo getOrderOptionDelivery() {
        return orderOptionDelivery;
    }

    public void setOrderOptionDelivery(OrderOptionInfo orderOptionDelivery) {
        this.orderOptionDelivery = orderOptionDelivery;
    }

    public OrderOptionInfo getOrderOptionPickup() {
        return orderOptionPickup;
    }

    public void setOrderOptionPickup(OrderOptionInfo orderOptionPickup) {
        this.orderOptionPickup = orderOptionPickup;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    /**
     * Written both by setTotalItemCount and by setItemsCountDetails; whichever runs last decides
     * the count.
     */
    private int totalItemCount;

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    /** The order's total in currency units, 0 before anything is ordered. */
    public double getDisplayTotalAmount() {
        // A null orderTotal, as before a total arrives or after clearInstance, gives 0 instead of
        // throwing.
        return orderTotal != null ? orderTotal.getDisplayTotal() : 0;
    }

    /** The order's total in thousandths of the currency unit, as payments take it. */
    public int getTotalAmount() {
        // Math.round returns a long that is cast to int: a display total of 12.345 becomes 12345
        // and 7.5 becomes 7500; only totals up to about 2,147,483 units fit in the int.
        return (int) Math.round(getDisplayTotalAmount() * 1000);
    }

    // The instructions of the chosen pickup and delivery options

    private String orderOptionPickupInstructions;
    private String orderOptionDeliveryInstructions;

    public boolean hasOrderID() {
        // An empty id counts as none, the same as null, so this one test covers both before
        // getOrderID is used.
        return orderID != null && !orderID.isEmpty();
    }

    public void setOrderOptionPickupInstructions(String orderOptionPickupInstructions) {
        this.orderOptionPickupInstructions = orderOptionPickupInstructions;
    }

    public void setOrderOptionDeliveryInstructions(String orderOptionDeliveryInstructions) {
        this.orderOptionDeliveryInstructions = orderOptionDeliveryInstructions;
    }

    // The item chosen on the menu, the order's lines and the quantity of each item

    private Item selectedItem;
    private List<OrderItem> orderItems;

    public Item getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Item selectedItem) {
        this.selectedItem = selectedItem;
    }

    public List<OrderItem> getOrderItems() {
        // Returns the stored list itself, so changes a caller makes to it are seen by every other
        // reader.
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    /** The quantity ordered of each item id; their sum is the order's item count. */
    public void setItemsCountDetails(Map<String, Integer> itemsCountDetails) {
        // Starts from 0 so a new map replaces the count rather than adding to it; a null map
        // leaves the count at 0.
        totalItemCount = 0;
        if (itemsCountDetails != null) {
            // Only the quantities are summed and the item ids are ignored: {"a": 2, "b": 3} gives
            // 5.
            for (Integer quantity : itemsCountDetails.values()) {
                totalItemCount += quantity;
            }
        }
    }
}
