package com.ce.android.base.app.fragment

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel

class OrdersDeliveryFragment : OrdersBaseFragment(),
    TimePickerFragment.TimePickerFragmentListener,
    ScheduleOrderBottomSheet.TimeSlotSelectListener {
    private lateinit var viewModel: OrderTypeSelectionViewModel
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    private var deliveryAddressEdit: EditText? = null
    private var deliveryAddressTitleEdit: EditText? = null
    private var isInDeliveryDistance: Boolean = false
    private var addressHasStreetNumber: Boolean = false
    private var addressIsReceived: Boolean = false
    private var addressIsEmpty: Boolean = false
    private var hyphenTextView: TextView? = null
    private var addressPostalCode: String? = null
    private var addressStreetNo: String? = null
    private var isEasyOrder: Boolean = false
    private var isReorder: Boolean = false

    private fun observeAddressListLiveData() {
        // This stream is not unwrapped through contentIfNotHandled, so LiveData redelivers the
        // last value whenever the view is recreated and observes again.
        viewModel.addressListLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Either.Left -> {
                    onAddressListServiceSuccess(it.value)
                }
                is Either.Right -> {
                    onAddressListError(it.value)
                }
            }
        }
    }

    private fun observeAddAddressStatus() {
        viewModel.addAddressStatusLiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { eitherValue ->
                when (eitherValue) {
                    is Either.Left -> {
                        onAddAddressSuccess()
                    }
                    is Either.Right -> {
                        onAddAddressError(eitherValue.value)
                    }
                }
            }
        }
    }

    private fun observeLocations() {
        viewModel.locationsLiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { eitherValue ->
                stopProgressDialogBaseFrag()
                when (eitherValue) {
                    is Either.Left -> {
                        // Reorder, easy order and a non-empty cart keep the already selected
                        // location and only check the address against it. Otherwise the closest
                        // delivery location is picked.
                        if (isReorder || isEasyOrder) {
                            checkAddressValidForSelectedLocation(eitherValue.value)
                        } else if (OrderManager.getOrderManagerInstance().totalItemCount > 0) {
                            checkAddressValidForSelectedLocation(eitherValue.value)
                        } else {
                            setClosestDeliveryLocation(eitherValue.value)
                        }
                    }
                    is Either.Right -> {
                        // Address state is cleared on failure, so a later time-slot request fails
                        // address validation.
                        resetAddressData()
                        CommonUtils.displayAlertDialog(
                            requireActivity().supportFragmentManager,
                            null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                            null,
                            true)
                    }
                }
            }
        }
    }

    private fun observeLocationDetailDetails() {
        viewModel.orderLocationDetailLiveData.observe(viewLifecycleOwner) { either ->
            either.contentIfNotHandled?.let {
                if (it is Either.Left) {
                    it.value.let { storeResponse ->
                        if (storeResponse.isPickupSevenPlusDaysOrdering) {
                            showScheduleOrderingTimePicker(
                                deliveryMaxDaysOut = storeResponse.deliveryMaxDaysOut,
                                firstAvailableDelivery = orderAvailabilityResponse!!.firstAvailableDeliveryTime)
                        } else {
                            showTimePickerDialog()
                        }
                    }
                }
            }
            // Runs on every emission, including already handled events and errors, which only
            // close the dialog.
            closeCustomProgressDialog()
        }
    }

    // Linkify drops existing URLSpans, so the HTML anchors are put back afterwards.
    private fun getParsedLinks(text: String): SpannableString {
        val parsedString: Spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        val spannable = parsedString.getSpans(0, parsedString.length, URLSpan::class.java)
        val spannableString = SpannableString(parsedString)
        Linkify.addLinks(spannableString,
            Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
        for (span in spannable) {
            // Offsets come from parsedString. The SpannableString copy has the same text, so the
            // offsets match it.
            val start = parsedString.getSpanStart(span)
            val end = parsedString.getSpanEnd(span)
            spannableString.setSpan(span, start, end, 0)
        }
        return spannableString
    }


    private fun setTextDeliveryAddressEditText(addressTitle: String?,
                                               streetAddress: String?) {
        // All three views are shown first; each branch below then hides what it does not use.
        deliveryAddressEdit?.visibility = View.VISIBLE
        deliveryAddressTitleEdit?.visibility = View.VISIBLE
        hyphenTextView?.visibility = View.VISIBLE

        // Parsed as (title non-empty) || (street == ""). This branch is taken when there is a
        // title, or when the street is exactly empty; a null street with no title goes to the else
        // branch.
        if (addressTitle != null && addressTitle.isNotEmpty() || streetAddress == "") {
            if (addressTitle != "" || streetAddress != "") {
                deliveryAddressEdit?.setTextColor(
                    resources.getColor(
                        R.color.order_delivery_layout_hint_text))
                deliveryAddressTitleEdit?.setText(addressTitle)
                deliveryAddressEdit?.setText(streetAddress)
            } else {
                // Reached only when both title and street are "". The title stays INVISIBLE, so it
                // keeps its layout space while the street and hyphen collapse.
                deliveryAddressEdit?.visibility = View.GONE
                hyphenTextView?.visibility = View.GONE
                deliveryAddressTitleEdit?.visibility = View.INVISIBLE
            }
        } else {
            deliveryAddressTitleEdit?.visibility = View.GONE
            hyphenTextView?.visibility = View.GONE
            deliveryAddressEdit?.visibility = View.VISIBLE
            deliveryAddressEdit?.setTextColor(
                resources.getColor(
                    R.color.order_method_delivery_adress_edit_text))
            deliveryAddressEdit?.setText(streetAddress)
        }
    }


    private fun setFullAddressPostalStreetNo(): String {
        // Requires the address EditText to be bound, or this throws.
        var fullAddress = deliveryAddressEdit!!.text.toString()
        // Both branches append only the postal code. For example, field text "12 Main St" with
        // postal code "90210" gives "12 Main St, 90210". A null or empty postal code returns the
        // field text unchanged.
        if ((addressPostalCode.isNullOrEmpty().not() && (addressStreetNo.isNullOrEmpty().not()))) {
            fullAddress += ", $addressPostalCode"
        } else if (addressPostalCode?.isNotEmpty() == true) {
            fullAddress += ", $addressPostalCode"
        }
        return fullAddress
    }

    private fun openDeliveryTimeSlots() {
        val timeSlots = orderAvailabilityResponse?.deliveryTimeSlots
        // Time selection needs a response and a valid address, plus either non-empty delivery
        // slots or a brand that generates slots from a known first available delivery time.
        if ((orderAvailabilityResponse != null && isAddressValid()) && (
                    (timeSlots?.isNotEmpty() == true) ||
                            (DraviviaAplication.getDraviviaAplicationInstance().brand
                                .shouldApplicationGenerateAvailableTimeSlots() &&
                                    orderAvailabilityResponse?.firstAvailableDeliveryTime
                                != null))) {
            // If the suite check fails, nothing is shown here.
            if (isSuiteAvailable()) {
                if (store.isDeliverySevenPlusDaysOrdering) {
                    // The multi-day picker needs a start time; without one a generic error is
                    // shown instead.
                    orderAvailabilityResponse?.firstAvailableDeliveryTime?.let {
                        showScheduleOrderingTimePicker(
                            deliveryMaxDaysOut = store.deliveryMaxDaysOut,
                            firstAvailableDelivery = it
                        )
                    } ?: CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null)
                } else {
                    showTimePickerDialog()
                }
            }
        } else {
            // Checks run in priority order: empty address, out of delivery distance, missing
            // street number, address not received. Any other invalid state falls back to the
            // empty-address message.
            if (!isAddressValid()) {
                if (addressIsEmpty) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.order_delivery_empty_address_error_text))
                } else if (!isInDeliveryDistance) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.orders_delivery_not_in_delivery_distance_error_message))
                } else if (!addressHasStreetNumber) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.order_delivery_empty_street_number_error_text))
                } else if (!addressIsReceived) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.order_delivery_wrong_address_error))
                } else {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.order_delivery_empty_address_error_text))
                }
            } else {
                // The address is valid but there are no slots to offer.
                CommonUtils.displayAlertDialog(
                    fragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.orders_delivery_not_available_error_message)
                )
            }

        }
    }

}
