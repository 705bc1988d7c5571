package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.DeliveryOrderOptionAdapter
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel
import java.lang.ref.WeakReference

class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {
    private var activity: WeakReference<Activity?>? = null
    private var autoCompleteAddress: AutoCompleteTextView? = null
    private var deliveryAddressTitleEdit: EditText? = null
    private var deliveryAddressEdit: EditText? = null
    private var deliveryTimeEditText: EditText? = null
    private var layoutDeliveryTime: LinearLayout? = null
    private var address: Address? = null
    private var addressHasStreetNumber = false
    private var addressIsReceived = false
    private var addressIsEmpty = false
    private var isCheckedSaveAddress = false
    private var chkBoxSaveAddress: MaterialCheckBox? = null
    private var aptOrSuiteEditText: EditText? = null
    private var hyphenTextView: TextView? = null
    private var deliveryLocation: Location? = null
    private var viewOrderOption: LinearLayout? = null
    private var imgMoreOrderMethod: ImageView? = null
    private var viewDeliveryWhereto: LinearLayout? = null
    private var optionsKeys: List<OrderOptionsKeys>? = null
    private var isEasyOrder = false
    private var isOrderPreparationErrorFlow = false
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    private var selectedOrderOptionId = 0
    private lateinit var viewModel: OrderTypeSelectionViewModel
    private var isInDeliveryDistance = false
    private var isFirstTime = true
    /**
     * Delivery is accepted only when it is both available and within distance; any other answer
     * clears the stored delivery data and shows an error.
     */
    override fun onCheckAvailabilityReceived(response: OrderAvailabilityResponse) {
        if (response.isDeliveryAvailable && response.isWithinDeliveryDistance) {
            Log.v(TAG, "In the delivery Distance.")
            isInDeliveryDistance = true
            orderAvailabilityResponse = response
            // On the preparation-error path no time is preselected: location details are reloaded
            // under a progress dialog and the previously chosen fulfil time is shown again from
            // OrderManager.
            if (isOrderPreparationErrorFlow) {
                showCustomProgressDialog(null)
                viewModel.getLocationDetails(store.storeId)
                deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(OrderManager.getOrderManagerInstance().getOrderFulfillTime()))
            } else if (store != null) {
                // Preselect the delivery time when there is only one sensible choice
                if (orderAvailabilityResponse!!.isDeliveryAsapAvailable && !store.isShowDeliveryTimeSlots) {
                    // With ASAP available and time slots hidden, ASAP is the only choice, so it is
                    // selected and both click listeners are removed to keep the picker from
                    // opening.
                    val pickerItemAsap = TimePickerAdaptor.TimePickerItem()
                    pickerItemAsap.itemDate = null
                    pickerItemAsap.itemTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    pickerItemAsap.displayTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    pickerItemAsap.isValid = true
                    onTimeSelected(pickerItemAsap)
                    deliveryTimeEditText!!.setOnClickListener(null)
                    layoutDeliveryTime!!.setOnClickListener(null)
                } else if (orderAvailabilityResponse!!.isDeliveryAsapAvailable && getTimeSlotCount(orderAvailabilityResponse!!.deliveryTimeSlots) > 1 && store.isDeliveryAsapSupported) {
                    // ASAP is preselected here, but the picker stays clickable because more than
                    // one slot can still be chosen.
                    val pickerItemAsap = TimePickerAdaptor.TimePickerItem()
                    pickerItemAsap.itemDate = null
                    pickerItemAsap.itemTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    pickerItemAsap.displayTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    pickerItemAsap.isValid = true
                    onTimeSelected(pickerItemAsap)
                } else if (!orderAvailabilityResponse!!.isDeliveryAsapAvailable && store.isShowDeliveryTimeSlots && getTimeSlotCount(orderAvailabilityResponse!!.deliveryTimeSlots) == 1) {
                    // No ASAP and exactly one slot: that slot is selected and the picker is
                    // locked, as in the ASAP-only case.
                    onTimeSelected(getFirstAvailableTimeSlot(orderAvailabilityResponse!!.deliveryTimeSlots))
                    deliveryTimeEditText!!.setOnClickListener(null)
                    layoutDeliveryTime!!.setOnClickListener(null)
                } else if (isEasyOrder && store.isShowDeliveryTimeSlots && getTimeSlotCount(orderAvailabilityResponse!!.deliveryTimeSlots) > 1) {
                    // Easy order takes the first available slot but leaves the picker open so
                    // another slot can be chosen.
                    onTimeSelected(getFirstAvailableTimeSlot(orderAvailabilityResponse!!.deliveryTimeSlots))
                }
            }
        } else {
            Log.v(TAG, "Not in the delivery Distance.")
            isInDeliveryDistance = false
            // Runs for both failure kinds, so an unavailable or out-of-range address never leaves
            // stale delivery data in OrderManager.
            OrderManager.getOrderManagerInstance().clearDeliveryData()
            if (!response.isDeliveryAvailable) {
                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.delivery_not_avalable_for_loc))
            } else {
                // Only the out-of-range case resets the typed address and the save checkbox; the
                // null check covers views that have not been bound yet.
                if (autoCompleteAddress != null && chkBoxSaveAddress != null) {
                    isCheckedSaveAddress = false
                    autoCompleteAddress!!.setText("")
                    setTextDeliveryAddressEditText("", "")
                    chkBoxSaveAddress!!.isChecked = isCheckedSaveAddress
                }
                if (OrderManager.getOrderManagerInstance().orderID != null) {
                    // The error is not shown on the first check of an existing order
                    if (!isFirstTime) {
                        CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.orders_delivery_not_in_delivery_distance_error_message))
                    }
                    // The flag flips only on the existing-order path, so a new order shows the
                    // error on every failed check while an existing order skips it just once.
                    isFirstTime = false
                } else {
                    CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.orders_delivery_not_in_delivery_distance_error_message))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Held weakly so this fragment does not keep a finished activity alive.
        activity = WeakReference(getActivity())
        // The factory always builds the view model through its no-argument constructor, whatever
        // class is requested.
        viewModel = ViewModelUtils.viewModel(this, OrderTypeSelectionViewModel::class.java, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = OrderTypeSelectionViewModel() as T
        })
    }

    private fun init(view: View) {
        viewOrderOption = view.findViewById(R.id.layout_order_options)
        viewDeliveryWhereto = view.findViewById(R.id.layout_whereto_delivery)
        val deliveryLocationLayout = view.findViewById<LinearLayout>(R.id.layout_delivery_location)
        deliveryAddressTitleEdit = view.findViewById(R.id.delivery_address_title_edit)
        hyphenTextView = view.findViewById(R.id.hyphen_text_view)
        deliveryAddressEdit = view.findViewById(R.id.delivery_address_edit)
        imgMoreOrderMethod = view.findViewById(R.id.img_more_order_method)
        // init expects the layout to contain these views; the non-null assertions throw if an id
        // is missing.
        viewOrderOption!!.setOnClickListener(View.OnClickListener { openOrderOptionBottomSheet() })
        viewDeliveryWhereto?.setOnClickListener(View.OnClickListener {
            // Signed-in users get the saved-address options, guests go straight to the address
            // form.
            if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                openWhereToOptions()
            } else {
                openWhereToAddressForm()
            }
        })
        deliveryAddressEdit!!.setOnClickListener(View.OnClickListener {
            if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                openWhereToOptions()
            } else {
                openWhereToAddressForm()
            }
        })
        deliveryLocationLayout.setOnClickListener(View.OnClickListener {
            if (isAddressValid()) {
                // The apt/suite text is written to OrderManager even when no Address object
                // exists, but only when the suite field applies and is non-empty.
                if (isSuiteAvailable() && aptOrSuiteEditText!!.text.length > 0) {
                    if (address != null) {
                        address?.aptSuite = aptOrSuiteEditText!!.text.toString()
                    }
                    OrderManager.getOrderManagerInstance().aptSuite = aptOrSuiteEditText!!.text.toString()
                }
                OrderManager.getOrderManagerInstance().fullAddress = setFullAddressPostalStreetNo()
                OrdersTabActivity.SELECTED_TAB_ID = 1
                // Without a chosen location, the current location object is reused and its
                // coordinates overwritten with the stored delivery latitude and longitude; if
                // there is no current location, deliveryLocation stays null.
                if (deliveryLocation == null && OrderManager.getOrderManagerInstance().getDeliveryLatLng() != null) {
                    deliveryLocation = LocationUtil.getInstance().currentLocation
                    deliveryLocation?.latitude = OrderManager.getOrderManagerInstance().getDeliveryLatLng().latitude
                    deliveryLocation?.longitude = OrderManager.getOrderManagerInstance().getDeliveryLatLng().longitude
                }
                (requireActivity() as OrdersTabActivity).openStoreTabView(getActivity(), deliveryLocation)
            } else {
                // Errors are checked in priority order: empty address, out of range, missing
                // street number, address not received. If none of these applies, the empty-address
                // text is kept.
                var errorMessage = resources.getString(R.string.order_delivery_empty_address_error_text)
                if (addressIsEmpty) {
                    errorMessage = resources.getString(R.string.order_delivery_empty_address_error_text)
                } else if (!isInDeliveryDistance) {
                    errorMessage = resources.getString(R.string.orders_delivery_not_in_delivery_distance_error_message)
                } else if (!addressHasStreetNumber) {
                    errorMessage = resources.getString(R.string.order_delivery_empty_street_number_error_text)
                } else if (!addressIsReceived) {
                    errorMessage = resources.getString(R.string.order_delivery_wrong_address_error)
                }
                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessage)
            }
        })
    }

    private fun openOrderOptionBottomSheet() {
        // The sheet opens only when there are at least two options; optionsKeys must already be
        // set or this throws.
        if (optionsKeys!!.isNotEmpty() && optionsKeys!!.size > 1) {
            CommonUtils.announceScreensAccessibility(requireActivity(), getString(R.string.accessibility_order_option_delivery))
            val bottomSheetOrderOption = BottomSheetDialog(requireActivity() as Context)
            val viewBottomSheet = layoutInflater.inflate(R.layout.bottom_sheet_order_option, null)
            bottomSheetOrderOption.setContentView(viewBottomSheet)
            val btnOrderOption = viewBottomSheet.findViewById<MaterialButton>(R.id.btn_order_option_apply)
            CommonUtils.setTextViewStyle(requireActivity().applicationContext, btnOrderOption, TextViewUtils.TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON)
            val recyclerViewOption = viewBottomSheet.findViewById<RecyclerView>(R.id.recycler_view_order_option)
            recyclerViewOption.setHasFixedSize(true)
            recyclerViewOption.layoutManager = LinearLayoutManager(getActivity())
            // Upper-case button text is a per-brand setting.
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isBottomSheetButtonUpperCase) {
                btnOrderOption.isAllCaps = true
            }
            // The value stored is the tapped position in optionsKeys.
            recyclerViewOption.adapter = DeliveryOrderOptionAdapter(optionsKeys) { position -> selectedOrderOptionId = position }
            // dismiss() also fires the dismiss listener, so tapping Apply runs selectOrderOption
            // twice.
            btnOrderOption.setOnClickListener(View.OnClickListener {
                selectOrderOption()
                bottomSheetOrderOption.dismiss()
            })
            // Closing the sheet any other way still applies the last tapped position.
            bottomSheetOrderOption.setOnDismissListener { selectOrderOption() }
            bottomSheetOrderOption.show()
        }
    }

    companion object {
        private val TAG = OrdersDeliveryFragment::class.java.simpleName
    }
}
