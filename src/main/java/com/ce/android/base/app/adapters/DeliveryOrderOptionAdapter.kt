package com.ce.android.base.app.adapters

import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys

/** The store's delivery order options, by title. */
class DeliveryOrderOptionAdapter(keys: List<OrderOptionsKeys>?, onClick: (position: Int) -> Unit) :
    OrderChoiceAdapter<OrderOptionsKeys>(keys ?: emptyList(), { it.optionName }, { it.isSelected }, { key, selected -> key.isSelected = selected }, onClick)
