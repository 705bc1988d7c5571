package com.ce.android.base.app.adapters

import com.dravivia.sdk.data.jackson.addresses.AddressOption

/** The user's saved delivery addresses, each by its name and street. */
class DeliveryWheretoAdapter(items: List<AddressOption>, onClick: (addressId: Int) -> Unit) :
    OrderChoiceAdapter<AddressOption>(
        items,
        { "${it.address.addressAlias} - ${it.address.street1}, ${it.address.city}" },
        { it.isSelected },
        { option, selected -> option.isSelected = selected },
        onClick
    )
