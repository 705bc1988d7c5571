/*
 * Serves the order-type screen's five requests: saved addresses, adding an address, a store
 * search, a store's details and a store's availability. Each method enqueues one ApiService call
 * and passes the EitherCallback result to its own MutableLiveData. The address list is kept as a
 * plain value, so it is replayed to new observers. The other four results are wrapped in a new
 * SingleLiveEvent per answer.
 */
package com.dravivia.sdk.repositories.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest;
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse;
import com.dravivia.sdk.data.jackson.order.DeliveryInfo;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.utility.SingleLiveEvent;

/**
 * What the pickup and delivery tabs ask for: a store's details and its order availability, the
 * stores that deliver to a point, and the user's saved delivery addresses. Each call returns at
 * once; its result arrives on the matching LiveData, on the main thread.
 */
public class OrderTypeSelectionRepository {

    private final ApiService apiService;

    /**
     * addAddress also answers an AddressListResponse, but it goes to addAddressStatusLiveData, so
     * adding an address does not refresh this list; getAddressList has to be called again.
     */
    private final MutableLiveData<Either<AddressListResponse, DraviviaException>> addressListLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<AddressListResponse, DraviviaException>>> addAddressStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<StoresResponse, DraviviaException>>> locationsLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<Store, DraviviaException>>> orderLocationDetailLiveData = new MutableLiveData<>();
    private final MutableLiveData<SingleLiveEvent<Either<OrderAvailabilityResponse, DraviviaException>>> orderAvailabilityLiveData = new MutableLiveData<>();

    public OrderTypeSelectionRepository(ApiService apiService) {
        this.apiService = apiService;
    }

    public LiveData<Either<AddressListResponse, DraviviaException>> getAddressListLiveData() {
        return addressListLiveData;
    }

    public LiveData<SingleLiveEvent<Either<AddressListResponse, DraviviaException>>> getAddAddressStatusLiveData() {
        return addAddressStatusLiveData;
    }

    public LiveData<SingleLiveEvent<Either<StoresResponse, DraviviaException>>> getLocationsLiveData() {
        return locationsLiveData;
    }

    public LiveData<SingleLiveEvent<Either<Store, DraviviaException>>> getOrderLocationDetailLiveData() {
        return orderLocationDetailLiveData;
    }

    public LiveData<SingleLiveEvent<Either<OrderAvailabilityResponse, DraviviaException>>> getOrderAvailabilityLiveData() {
        return orderAvailabilityLiveData;
    }

    public void getAddressList(String clientId) {
        apiService.getAddressList(clientId).enqueue(new EitherCallback<>(addressListLiveData::setValue));
    }

    public void addAddress(AddEditAddressRequest request) {
        // Each answer is a one-time event, so a screen that is rebuilt does not act on an earlier
        // add again.
        apiService.addAddress(request).enqueue(new EitherCallback<>(result ->
                addAddressStatusLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    public void getLocations(StoresRequest request) {
        // The StoresRequest goes to the stores search unchanged; the matches come back as a
        // StoresResponse.
        apiService.searchStores(request).enqueue(new EitherCallback<>(result ->
                locationsLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    public void getLocationDetails(String storeId) {
        // Only the latest store's details stay as the value; a second lookup replaces the first.
        apiService.getStoreDetails(storeId).enqueue(new EitherCallback<>(result ->
                orderLocationDetailLiveData.setValue(new SingleLiveEvent<>(result))));
    }

    /**
     * Pickup and delivery availability of the store; the address (null for pickup) is the one
     * delivery would go to.
     */
    public void checkOrderAvailability(String storeId, Address address) {
        // A new DeliveryInfo with only the address set; its other fields keep their defaults. With
        // NetworkClient's NON_NULL mapper, a null address for pickup is left out of the JSON
        // entirely.
        DeliveryInfo deliveryInfo = new DeliveryInfo();
        deliveryInfo.setDeliveryAddress(address);
        // storeId goes into the URL path, and the availability answer arrives on
        // orderAvailabilityLiveData as a one-time event.
        apiService.checkOrderAvailability(storeId, deliveryInfo).enqueue(new EitherCallback<>(result ->
                orderAvailabilityLiveData.setValue(new SingleLiveEvent<>(result))));
    }
}
