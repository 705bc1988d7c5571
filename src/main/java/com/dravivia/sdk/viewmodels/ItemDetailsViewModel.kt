package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import com.dravivia.sdk.data.jackson.mobilelist.Item
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse
import com.dravivia.sdk.data.jackson.order.OrderTotal
import com.dravivia.sdk.data.jackson.order.OrderUpdateItemResponse
import com.dravivia.sdk.data.jackson.order.UpdateOrderItemsRequest
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.common.ItemDetailsRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent

/**
 * The item detail screen's calls: an item's details, the price of an item with its options,
 * adding it to the order and updating an order line. Each result arrives once on its LiveData.
 * The screen reads the stored catalog itself; the database it passes is not needed here.
 */
class ItemDetailsViewModel(applicationNetworkService: ApiService, @Suppress("UNUSED_PARAMETER") dataBase: DatabaseHelper?) :
    BaseViewModel() {

    private val itemDetailsRepository = ItemDetailsRepository(applicationNetworkService)

    val itemDetailsLiveData: LiveData<SingleLiveEvent<Either<Item, DraviviaException>>> =
        itemDetailsRepository.itemDetailsLiveData

    val addOrderItemStatusLiveData: LiveData<SingleLiveEvent<Either<AddOrderItemResponse, DraviviaException>>> =
        itemDetailsRepository.addOrderItemStatusLiveData

    val updateOrderItemsLiveData: LiveData<SingleLiveEvent<Either<OrderUpdateItemResponse, DraviviaException>>> =
        itemDetailsRepository.updateOrderItemsLiveData

    val orderItemPriceLiveData: LiveData<SingleLiveEvent<Either<OrderTotal, DraviviaException>>> =
        itemDetailsRepository.orderItemPriceLiveData

    /** The query names the item: "storeId", "catalogId", "groupId" and "itemId". */
    fun getItemDetails(query: Map<String, String>) {
        itemDetailsRepository.getItemDetails(query)
    }

    fun addOrderItems(orderId: String, addOrderItemRequest: AddOrderItemRequest) {
        itemDetailsRepository.addOrderItems(orderId, addOrderItemRequest)
    }

    fun updateOrderItems(orderId: String, updateOrderItemsRequest: UpdateOrderItemsRequest) {
        itemDetailsRepository.updateOrderItems(orderId, updateOrderItemsRequest)
    }

    /** With no order (menu browsing) the answer is an error. */
    fun getOrderItemPrice(orderId: String?, addOrderItemRequest: AddOrderItemRequest) {
        itemDetailsRepository.getOrderItemPrice(orderId, addOrderItemRequest)
    }
}
