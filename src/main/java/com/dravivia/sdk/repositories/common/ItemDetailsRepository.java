/*
 * Serves one catalog item and the lines of an open order. Each request method enqueues one
 * ApiService call, and the EitherCallback result goes, as a new SingleLiveEvent, into that
 * operation's own MutableLiveData, which a getter exposes read-only. getOrderItemPrice checks its
 * order id before any network call and posts its error locally.
 */
package com.dravivia.sdk.repositories.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse;
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.utility.SingleLiveEvent;

import java.util.Map;

/**
 * A catalog item's details and the lines of an open order: adding one, pricing one with its
 * options, updating them. Each result arrives once, wrapped in a SingleLiveEvent, on the main
 * thread.
 */
public class ItemDetailsRepository {

    private final ApiService apiService;

    /**
     * One LiveData per operation, so results of different calls never overwrite each other. A
     * newer result of the same call replaces the older value.
     */
    private final MutableLiveData<SingleLiveEvent<Either<Item, DraviviaException>>> itemDetailsLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<AddOrderItemResponse, DraviviaException>>> addOrderItemStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<OrderUpdateItemResponse, DraviviaException>>> updateOrderItemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<OrderTotal, DraviviaException>>> orderItemPriceLiveData = new MutableLiveData<>();

    public ItemDetailsRepository(ApiService apiService) {
        this.apiService = apiService;
    }

    public LiveData<SingleLiveEvent<Either<Item, DraviviaException>>> getItemDetailsLiveData() {
        return itemDetailsLiveData;
    }

    public LiveData<SingleLiveEvent<Either<AddOrderItemResponse, DraviviaException>>> getAddOrderItemStatusLiveData() {
        return addOrderItemStatusLiveData;
    }

    public LiveData<SingleLiveEvent<Either<OrderUpdateItemResponse, DraviviaException>>> getUpdateOrderItemsLiveData() {
        return updateOrderItemsLiveData;
    }

    public LiveData<SingleLiveEvent<Either<OrderTotal, DraviviaException>>> getOrderItemPriceLiveData() {
        return orderItemPriceLiveData;
    }

    /**
     * The query names the item: "storeId", "catalogId", "groupId" and "itemId".
     */
    public void getItemDetails(Map<String, String> query) {
        // All four keys are expected in the query; Map.get answers null for a missing key, and
        // that null becomes a path value.
        apiService.getItemDetails(query.get("storeId"), query.get("catalogId"), query.get("groupId"), query.get("itemId"))
                .enqueue(new EitherCallback<>(result -> itemDetailsLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    public void addOrderItems(String orderId, AddOrderItemRequest request) {
        // The server's AddOrderItemResponse, or the error, reaches observers of
        // getAddOrderItemStatusLiveData.
        apiService.addOrderItems(orderId, request)
                .enqueue(new EitherCallback<>(result -> addOrderItemStatusLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    public void updateOrderItems(String orderId, UpdateOrderItemsRequest request) {
        // Both success and failure land on updateOrderItemsLiveData; EitherCallback tells them
        // apart as Left or Right.
        apiService.updateOrderItems(orderId, request)
                .enqueue(new EitherCallback<>(result -> updateOrderItemsLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    /**
     * Prices are asked of an open order's store; with no order (menu browsing) the answer is an
     * error.
     */
    public void getOrderItemPrice(String orderId, AddOrderItemRequest request) {
        // The error is posted at once with setValue on the caller's thread, so callers must be on
        // the main thread. Its code 0 is the same one EitherCallback gives a network failure, so
        // the code alone does not tell these two cases apart.
        if (orderId == null) {
            orderItemPriceLiveData.setValue(new SingleLiveEvent<>(Either.right(new DraviviaException(0, "No order is open"))));
            return;
        }
        // Only requests made while an order is open reach here, priced by the order's store.
        apiService.getOrderItemPrice(orderId, request)
                .enqueue(new EitherCallback<>(result -> orderItemPriceLiveData.setValue(new SingleLiveEvent<>(result))));
    }
}
