package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.network.NetworkClient
import com.dravivia.sdk.repositories.common.OrderTypeSelectionRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

/**
 * The pickup and delivery tabs' view model. Built without arguments, it reaches the backend on
 * SDKContext's base URL with SDKContext's session; results arrive on the LiveData below.
 */
class OrderTypeSelectionViewModel(applicationNetworkService: ApiService) : BaseViewModel() {

    constructor() : this(NetworkClient.getService(null))

    private val repository = OrderTypeSelectionRepository(applicationNetworkService)

    /** Not wrapped: a view observing again gets the last list again. */
    val addressListLiveData: LiveData<Either<AddressListResponse, DraviviaException>> =
        repository.addressListLiveData

    val addAddressStatusLiveData: LiveData<SingleLiveEvent<Either<AddressListResponse, DraviviaException>>> =
        repository.addAddressStatusLiveData

    val locationsLiveData: LiveData<SingleLiveEvent<Either<StoresResponse, DraviviaException>>> =
        repository.locationsLiveData

    val orderLocationDetailLiveData: LiveData<SingleLiveEvent<Either<Store, DraviviaException>>> =
        repository.orderLocationDetailLiveData

    val orderAvailabilityLiveData: LiveData<SingleLiveEvent<Either<OrderAvailabilityResponse, DraviviaException>>> =
        repository.orderAvailabilityLiveData

    fun getAddressList(clientId: String?) {
        repository.getAddressList(clientId)
    }

    fun addAddress(request: AddEditAddressRequest) {
        repository.addAddress(request)
    }

    /** Stores around the request's point; for delivery, only those whose radius covers it. */
    fun getLocations(request: StoresRequest) {
        repository.getLocations(request)
    }

    fun getLocationDetails(storeId: String) {
        repository.getLocationDetails(storeId)
    }

    /** The store's pickup and delivery times, and whether it delivers to the address (if any). */
    fun checkOrderAvailability(storeId: String, address: Address?) {
        repository.checkOrderAvailability(storeId, address)
    }
}
