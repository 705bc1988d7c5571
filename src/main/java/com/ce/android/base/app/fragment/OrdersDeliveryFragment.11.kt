package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.LinearLayout
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.StoreSortUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.addresses.AddressOption
import com.dravivia.sdk.data.jackson.order.DeliveryInfo
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel
import java.lang.ref.WeakReference
import java.util.Calendar
import kotlin.jvm.JvmStatic
import kotlin.math.abs

class OrdersDeliveryFragment : OrdersBaseFragment(),
    TimePickerFragment.TimePickerFragmentListener,
    ScheduleOrderBottomSheet.TimeSlotSelectListener {

    /**
     * Held weakly so this fragment does not keep a finished activity alive.
     */
    private var activity: WeakReference<Activity>? = null

    private var addressDisplayList: List<AddressOption>? = null

    private lateinit var viewModel: OrderTypeSelectionViewModel

    private var bottomDialogAddress: BottomSheetDialog? = null

    private var aptOrSuiteEditText: EditText? = null

    private var isCheckedSaveAddress = false

    private var addressIsReceived = false

    private var address: Address? = null

    private var deliveryLocation: Location? = null

    // boolean to check if fields are empty when user clicks on continue
    private var addressIsEmpty = false

    private var deliveryTimeEditText: EditText? = null

    private var isReorder = false
    private var isEasyOrder = false
    private var isCatering = false
    private var isTextWatcherEdited = false

    private var viewDeliveryWhereto: LinearLayout? = null
    /**
     * Check if address has street number
     */
    private var addressHasStreetNumber = false

    private var layoutDeliveryTime: LinearLayout? = null

    private var orderOptionsLayout: LinearLayout? = null
    private var orderOptionsEditText: EditText? = null

    companion object {
        /**
         * Must be assigned before any DeliveryTextWatcher logs, or reading it throws.
         */
        private lateinit var TAG: String

        /**
         * @return if delivery info is present return String of the delivery address, other wise empty string
         */
        @JvmStatic
        fun getFormattedDevilryAddress(deliveryInfo: DeliveryInfo?): String {
            val address = deliveryInfo?.deliveryAddress
            var deliveryAddress = StringBuilder()
            if (address != null) {
                deliveryAddress.append(address.street1).append(" ").append(address.street2).append(", ")
                    .append(address.city).append(", ").append(address.state).append(", ").append(address.postalCode)
            }
            // A null city, state or postalCode is appended as the text "null" after ", ", and this
            // drops those segments; e.g. "1 Main St 2, Springfield, null, 12345" becomes "1 Main
            // St 2, Springfield, 12345".
            return deliveryAddress.toString().replace(", null", "")
        }


        /**
         * @return true if the chosen dateSelected is the same day as the current date, else returns false
         */
        fun isToday(dateSelected: Calendar?): Boolean {

            // Get today's date
            val today: Calendar = Calendar.getInstance()

            // reset hour, minutes, seconds and millis
            today.set(Calendar.HOUR_OF_DAY, 0)
            today.set(Calendar.MINUTE, 0)
            today.set(Calendar.SECOND, 0)
            today.set(Calendar.MILLISECOND, 0)

            if (dateSelected != null) {
                // Works on a clone so the caller's calendar keeps its time of day.
                val selectedDate: Calendar = dateSelected.clone() as Calendar
                // reset hour, minutes, seconds and millis
                selectedDate.set(Calendar.HOUR_OF_DAY, 0)
                selectedDate.set(Calendar.MINUTE, 0)
                selectedDate.set(Calendar.SECOND, 0)
                selectedDate.set(Calendar.MILLISECOND, 0)
                // return true or false compare with dates
                return selectedDate == today
            }
            return false
        }
    }

    private fun resetAddressData() {
        setTextDeliveryAddressEditText("", "")
        aptOrSuiteEditText!!.setText("")

        addressDisplayList?.let { addressOptions ->
            for (addressOption in addressOptions) {
                addressOption.setSelected(false)
            }
        }

        addressIsReceived = false
        address = null
        // Clears the delivery point in the application and in OrderManager as well, not only in
        // this fragment.
        DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng = null
        OrderManager.getOrderManagerInstance().deliveryLatLng = null
        OrderManager.getOrderManagerInstance().address = null
        isCheckedSaveAddress = false
        addressIsEmpty = true
        addressHasStreetNumber = false
        isTextWatcherEdited = false

        bottomDialogAddress?.let { dialog ->
            if(dialog.isShowing) {
                dialog.dismiss()
                // Location data is reset only when the address sheet was open, and never for a
                // reorder or easy order.
                if(!isReorder && !isEasyOrder) resetLocationData()
            }
        }
    }

    private fun addNewAddress() {
        if (CommonUtils.isConnectionAvailable(getActivity() as Context?)) {
            showProgressDialogBaseFrag(getString(R.string.prog_title_add_new_address))
            setAddressData()
            // Requires setAddressData to have set address. If it is still null, this throws.
            val requests = AddEditAddressRequest(SDKContext.getContextInstance().clientId, listOf(address!!))
            viewModel.addAddress(requests)
        } else {
            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null)
        }
    }

    /**
     * Handles proceeding flow when add address success
     */
    fun onAddAddressSuccess() {
        stopProgressDialogBaseFrag()
        CommonUtils.hideSoftKeyboard(getActivity())
        continueOrdering()
    }

    /**
     * Handles proceeding flow when add address fails
     */
    fun onAddAddressError(error: DraviviaException) {
        stopProgressDialogBaseFrag()
        if (error.getErrorDescription(getActivity() as Context?) != null) {
            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(getActivity() as Context?))
        } else if (error.getStatusCode() == 1008) {
            CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), true)
        } else {
            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
        }
        // Ordering continues after an error too, whether or not the address was saved.
        continueOrdering()
    }
    private fun getDeliveryLocation(location: Location?) {

        deliveryLocation = location
        if (CommonUtils.isConnectionAvailable(getActivity() as Context?)) {
            val appConfig = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
            try {
                //Call for store with delivery location
                showProgressDialogBaseFrag(getString(R.string.prog_title_load_store))

                val paging = Paging()
                paging.setCount(DraviviaAplication.getDraviviaAplicationInstance().brand.getLocationStoreCountPerPage())
                paging.setCurrentPage(0)
                // The custom catalog is requested only when the brand supports it and the app
                // config has an active custom catalog.
                val custom = DraviviaAplication.getDraviviaAplicationInstance().brand.supportCustomCatalogConfigs() && appConfig != null && appConfig.customCatalog != null && appConfig.customCatalog.isIsActive

                // The order type is set to delivery before the store request is sent.
                OrderManager.getOrderManagerInstance().setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)
                viewModel.getLocations(StoresRequest(paging, location, 200000, isCatering, custom, true))
            } catch (ex: DraviviaException) {
                // A failed request clears the entered address so no address without a store is
                // kept.
                resetAddressData()
                stopProgressDialogBaseFrag()
                CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null, false)
            }

        } else {
            resetAddressData()
            CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null, false)
        }
    }

    /**
     * sets closest delivery location
     *
     * @param storesResponse
     */
    private fun setClosestDeliveryLocation(storesResponse: StoresResponse?) {
        // A null response throws here. An empty store list is handled as out of range.
        if (storesResponse!!.stores != null && !storesResponse.stores!!.isEmpty()) {
            var isValidLocation = false

            //Sort stores based on closest distance
            val storeSortUtil = StoreSortUtil(storesResponse.stores, null, getLocationToDistance())
            val storesList = storeSortUtil.stores
            if (!storesList.isEmpty()) {
                // The posted block runs one second later on the current thread's looper, after
                // this method has returned, so the check below still sees isValidLocation as false
                // when it runs.
                Handler().postDelayed({
                    store = storeSortUtil.stores.first()
                    isValidLocation = true
                    OrderManager.getOrderManagerInstance().selectedStore = store
                    (requireActivity() as OrdersTabActivity).orderDeliveryStore = store
                    (requireActivity() as OrdersTabActivity).isDeliveryLocationChangedViaAddressSelection = true
                }, 1000)
            }

            if (!isValidLocation) {

                // Takes the first store, in response order, that accepts delivery and is within
                // its delivery radius.
                for (store in storesResponse.stores!!) {
                    if (store.isDeliveryOrdersAccepted && store.isWithInDeliveryRadius) {
                        this.store = store
                        isValidLocation = true
                        OrderManager.getOrderManagerInstance().selectedStore = this.store
                        (requireActivity() as OrdersTabActivity).orderDeliveryStore = this.store
                        (requireActivity() as OrdersTabActivity).isDeliveryLocationChangedViaAddressSelection = true
                        break
                    }
                }
            }

            // A store left over from earlier is not enough on its own; one must have been
            // validated in this call.
            if (store != null && isValidLocation) {
                setLocationData()
            } else {
                handleOutOfRangAddressSelection()
            }

        } else {
            handleOutOfRangAddressSelection()
        }
    }

    /**
     * check customer is deliverable locations and delivery orders accepted
     *
     * @param storesResponse
     */
    private fun checkAddressValidForSelectedLocation(storesResponse: StoresResponse?) {
        if (storesResponse!!.stores != null && !storesResponse.stores!!.isEmpty()) {
            var isValidLocation = false
            for (store in storesResponse.stores!!) {
                //check delivery locations and delivery orders accepted
                if (store.storeId == this.store.storeId && store.isDeliveryOrdersAccepted && store.isWithInDeliveryRadius) {
                    isValidLocation = true
                    break
                }
            }

            //Show error if the selected location does not deliver to the address
            if (isValidLocation) {
                OrderManager.getOrderManagerInstance().selectedStore = store
                (requireActivity() as OrdersTabActivity).orderDeliveryStore = store
                checkDeliveryAvailability()
            } else {
                handleOutOfRangAddressSelection()
            }

        } else {
            handleOutOfRangAddressSelection()
        }
    }

    private fun handleOutOfRangAddressSelection() {
        resetAddressData()
        var deliveryOutOfRangeString = getString(R.string.orders_delivery_not_in_delivery_distance_error_message)
        val pagerAdapter = (requireActivity() as OrdersTabActivity).orderPagerAdapter
        // A pager with a single page uses the message meant for delivery-only.
        if (pagerAdapter?.itemCount == 1) {
            deliveryOutOfRangeString = getString(R.string.orders_delivery_not_in_delivery_distance_error_message_with_only_delivery_available)
        }
        CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
            deliveryOutOfRangeString,true
        )
    }

    /**
     * @return Location to calculate distance
     */
    private fun getLocationToDistance(): Location {
        // A location at exactly 0,0 is treated the same as no location. Both fall back to the
        // device location, then the app default.
        return if (deliveryLocation == null) {
            lastLocation ?: DraviviaAplication.getDraviviaAplicationInstance().defaultLocation
        } else if (deliveryLocation!!.latitude == 0.0 && deliveryLocation!!.longitude == 0.0) {
            lastLocation ?: DraviviaAplication.getDraviviaAplicationInstance().defaultLocation
        } else {
            deliveryLocation!!
        }
    }

    private val lastLocation: Location?
        get() {
            // A fragment that is not attached reports no device location, so the app default is
            // used.
            if (!isAdded) {
                return null
            }
            return LocationUtil.getInstance().currentLocation
        }

    private fun initializeAccessibility() {
        layoutDeliveryTime?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // A trailing "*" is stripped from the spoken time. Its presence still picks the
                // suffix below.
                val label = deliveryTimeEditText?.text.toString().let {
                    if (it.endsWith("*")) {
                        it.substring(0, it.length - 1)
                    } else it
                }.let { time ->
                    if (!time.isNullOrEmpty()) {
                        var label = time
                        if (deliveryTimeEditText?.text.toString().endsWith("*")){
                            label += ", mandatory button"
                        }else{
                            label += ", Select a delivery time Mandatory button"
                        }
                        label
                    } else {
                        // With no time entered, the generic delivery time label is read instead.
                        getString(R.string.accessibility_delivery_time)
                    }
                }
                info.text = label
            }
        }

        orderOptionsLayout?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val accessibilityMandatory = getString(R.string.accessbility_mandatory)

                // Each "*" in the hint is read out as the mandatory word.
                var label = orderOptionsEditText?.hint.toString().replace("*", accessibilityMandatory)
                // This throws if orderOptionsEditText is null.
                if (orderOptionsEditText?.text!!.isNotEmpty()) {
                    label += "value is ${orderOptionsEditText?.text}"
                }
                info.text = label + getString(R.string.accessbility_input_text_field)
            }
        }
        viewDeliveryWhereto?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.text =
                    requireContext().getString(R.string.accessibility_address_lable)
            }
        }
    }

    private inner class DeliveryTextWatcher(private val view: View) :
        TextWatcher {
        var edited = false
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            Log.v(TAG, "[DeliveryTextWatcher::onTextChanged]" + "Text:" + charSequence + "::" + "Count:" + count)
            // Only a change of exactly one character counts as a user edit. Typing one letter
            // (before 0, count 1) sets the flags. An autocomplete fill that replaces 3 characters
            // with 12 (before 3, count 12) does not.
            if (abs(count - before) == 1) {
                this.edited = true
                isTextWatcherEdited = true
            }
        }

        override fun afterTextChanged(editable: Editable) {
            Log.v(TAG, "[DeliveryTextWatcher::afterTextChanged]" + "Text:" + editable + "::" + "Count:" + editable.length)
            when (view.id) {
                // The field that changed chooses which validation runs. Other views run none.
                R.id.order_delivery_address_auto_complete_text_view -> isAddressValid()
                R.id.order_delivery_time_edit_text -> isTimeValid()
            }
        }
    }
}
