package com.ce.android.base.app.adapters

import com.dravivia.sdk.data.jackson.stores.OrderMethods

/** The store's pickup methods, by title. */
class PickupMethodAdapter(items: MutableList<OrderMethods>, onClick: (position: Int) -> Unit) :
    OrderChoiceAdapter<OrderMethods>(items, { it.title }, { it.isSelected }, { method, selected -> method.isSelected = selected }, onClick)
