package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.checkbox.MaterialCheckBox
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.addresses.AddressOption
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.data.jackson.stores.OrderOptions
import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel
import java.lang.ref.WeakReference
import java.util.Calendar

class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {

    private var orderOptionsLayout: LinearLayout? = null
    private var chkBoxSaveAddress: MaterialCheckBox? = null
    private var isCheckedAddress = false
    private var isCheckedSaveAddress = false
    private var isFirstTime = true
    private var addressDisplayList: List<AddressOption>? = null
    private var addressesList: List<Address>? = null
    private var addressAlias: String? = null
    private var addressNameLayout: LinearLayout? = null
    private var addressNameEditText: EditText? = null
    private var bottomDialogAddress: BottomSheetDialog? = null
    private var addedNewAddressAlias: String? = null
    private var imgMoreOrderMethod: ImageView? = null
    /**
     * This property is first read through requireActivity(), so that first read must happen while
     * the fragment is attached.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        requireActivity().getSharedPreferences(
            "myPreference",
            Context.MODE_PRIVATE
        )
    }
    /**
     * These lazy views look up inflatedView on first read, so they must not be touched before
     * inflatedView is assigned. Each keeps the first view it finds.
     */
    private val locationImageProgressBar: ProgressBar by lazy {
        inflatedView.findViewById(R.id.progress_image_view)
    }
    private val locationLabelTextView: TextView by lazy {
        inflatedView.findViewById(R.id.text_store_title_lbl)
    }
    private val locationNameTextView: TextView by lazy {
        inflatedView.findViewById(R.id.text_store_title)
    }
    private val locationImageView: ImageView by lazy {
        inflatedView.findViewById(R.id.image_view_store)
    }
    private val locationLayout: LinearLayout by lazy {
        inflatedView.findViewById(R.id.store_layout)
    }
    private val imageLayout: LinearLayout by lazy {
        inflatedView.findViewById(R.id.image_layout)
    }
    private lateinit var inflatedView: View
    private val TAG = "OrdersDeliveryFragment"
    private var address: Address? = null
    private var isAddressApplied = false
    private val AUTOCOMPLETE_REQUEST_CODE = 1
    private var latLng: LatLng? = null
    var isCatering: Boolean = false
    private var selectedSchedulerTimeCalender: Calendar? = null
    private var isEasyOrder = false

    private var isInDeliveryDistance = true
    private var addressHasStreetNumber = true
    private var addressIsEmpty = false
    private var addressIsReceived = false
    private var deliveryLocation: Location? = null

    private var isFromOrderNow = false
    var viewDeliveryWhereto: LinearLayout? = null
    var orderOptionsEditText: EditText? = null
    var hyphenTextView: TextView? = null
    private var textWatcher: DeliveryTextWatcher? = null
    var viewModel: OrderTypeSelectionViewModel? = null
    var aptOrSuiteEditText: EditText? = null
    var deliveryAddressEdit: EditText? = null
    var deliveryAddressTitleEdit: EditText? = null
    var layoutStreetNo: LinearLayout? = null
    var layoutPostalCode: LinearLayout? = null
    var addressPostalCode: String? = null
    var addressStreetNo: String? = null
    var deliveryTimeEditText: EditText? = null
    var deliveryTimeProgressBar: ProgressBar? = null
    var layoutDeliveryTime: LinearLayout? = null
    private var deliveryOptions: List<OrderOptions>? = null
    var orderOptionsTextView: TextView? = null
    var orderOptionsTitleTextView: TextView? = null
    private var ordersFragmentListener: OrdersFragmentListener? = null
    var autoCompleteAddress: AutoCompleteTextView? = null
    var viewOrderOption: LinearLayout? = null
    var isTextWatcherEdited: Boolean = false
    private var whereToAddressId: Int = 0
    private var isVisibleAddressOption = true
    private var isVisibleSaveOption = true
    private var selectedTimePickerItem: TimePickerAdaptor.TimePickerItem? = null
    private var timePickerHeaderItems: List<TimePickerAdaptor.TimePickerHeaderItem>? = null
    var isChangePickupTimeFlow: Boolean = false
    private var selectedScheduleTimeSlotItemIndex: Int = -1
    private var isReorder = false
    private var selectedOrderOptionId = 0


    private var timePickerFragment: TimePickerFragment? = null
    var orderOptionsErrorMessage: String? = null
    /**
     * A WeakReference does not keep the activity from being garbage collected.
     */
    private var activity: WeakReference<Activity>? = null
    private var isOrderPreparationErrorFlow = false
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    var presetOrderConfig: PresetOrderConfig? = null
    private var optionsKeys: List<OrderOptionsKeys>? = null
    var reDirectToMenuFlow: Boolean = true


    /**
     * While the time is loading, the layout is disabled and the progress bar replaces the time
     * field. All three views must already be bound.
     */
    override fun onOrderTimeProgressListener(isShowProgress: Boolean) {
        if (isShowProgress) {
            this.layoutDeliveryTime!!.isEnabled = false
            this.deliveryTimeProgressBar!!.visibility = View.VISIBLE
            this.deliveryTimeEditText!!.visibility = View.GONE
        } else {
            this.layoutDeliveryTime!!.isEnabled = true
            this.deliveryTimeProgressBar!!.visibility = View.GONE
            this.deliveryTimeEditText!!.visibility = View.VISIBLE
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, which the
     * activity result API requires. Only a RESULT_OK carrying an Intent updates the address.
     * Missing coordinate extras read as 0.0.
     */
    private val addressDataLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {

                val data: Intent? = result.data
                if (data != null) {
                    val latitude = data.getDoubleExtra("latitude_key", 0.0)
                    val longitude = data.getDoubleExtra("longitude_key", 0.0)
                    val astr = data.getParcelableExtra<AddressComponents>("address_key")
                    this.latLng = LatLng(latitude, longitude)
                    OrderManager.getOrderManagerInstance()
                        .setDeliveryLatLng(latLng)
                    DraviviaAplication.getDraviviaAplicationInstance()
                        .deliveryLatLng = latLng
                    if (astr != null) {
                        val address = CommonUtilsKt.constructTheAddress(astr, latitude, longitude)
                        // setText runs the TextWatcher callbacks synchronously, so both edited
                        // flags are cleared before the picked address is written into the field.
                        textWatcher!!.setEdited(false)
                        isTextWatcherEdited = false
                        autoCompleteAddress?.setText(CommonUtilsKt.getFormattedAddress(address))
                        // The address-name field is shown only while an authentication session
                        // exists. A cancelled pick applies the same rule.
                        if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                            addressNameLayout!!.visibility = View.VISIBLE
                        } else {
                            addressNameLayout!!.visibility = View.GONE
                        }
                        // Saving is offered only after an address was actually picked. A cancel
                        // resets it to false.
                        isCheckedSaveAddress = true
                        setUpDeliveryAddress(address)
                    }
                }
            } else if (result.resultCode == Activity.RESULT_CANCELED) {
                if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                    addressNameLayout!!.visibility = View.VISIBLE
                } else {
                    addressNameLayout!!.visibility = View.GONE
                }
                isCheckedSaveAddress = false
            }

        }

    private fun setUpDeliveryAddress(address: Address) {
        Log.v(TAG, "Address Received:$address")
        addressIsReceived = true
        this.address = address
        // The application instance and OrderManager each hold the delivery coordinates, so both
        // are written together.
        DraviviaAplication.getDraviviaAplicationInstance()
            .deliveryLatLng = latLng
        OrderManager.getOrderManagerInstance()
            .setDeliveryLatLng(latLng)
        OrderManager.getOrderManagerInstance()
            .setAddress(address)
        val address1line = address.street1
        val zipCode = address.postalCode
        // The postal code input appears when the picked address has no postal code, whether null
        // or empty.
        if (zipCode == null || zipCode.isEmpty()) {
            layoutPostalCode!!.visibility = View.VISIBLE

        } else {
            layoutPostalCode!!.visibility = View.GONE
        }

        // A null street line is treated like one without a number, so the street-number input is
        // shown.
        if (address1line != null) {
            // matches() must cover the whole string, hence the .* on both sides. "12 Main St"
            // contains a digit and hides the street-number input, while "Main St" shows it.
            val regex = ".*\\d.*"
            val matches = address1line.matches(regex.toRegex())
            if (!matches) {
                layoutStreetNo!!.visibility = View.VISIBLE

            } else {
                layoutStreetNo!!.visibility = View.GONE
            }
        } else {
            layoutStreetNo!!.visibility = View.VISIBLE

        }

        // Reorder and easy order keep the current store and go straight to the availability check.
        // Other flows first resolve a location from the picked coordinates.
        if (isReorder || isEasyOrder) {
            OrderManager.getOrderManagerInstance().selectedStore =
                store
            val activity = requireActivity() as OrdersTabActivity
            activity.setOrderDeliveryStore(store)
            checkDeliveryAvailability()
        } else {
            // Resolve the delivery location from the selected coordinates
            val location = LocationUtil.getInstance().currentLocation
            // latLng must already be set on this path. The result launcher assigns it before
            // calling setUpDeliveryAddress.
            location.latitude = this.latLng!!.latitude
            location.longitude = this.latLng!!.longitude
            getDeliveryLocation(location)
        }
    }

    private fun checkDeliveryAvailability() {
        // Nothing is checked until OrderManager has delivery coordinates.
        if (OrderManager.getOrderManagerInstance().deliveryLatLng != null) {
            // The preset config ID is sent only for an easy order that has a config. Otherwise it
            // is an empty string, and orderId is null when no order ID exists.
            val presetOrderConfigId =
                if (OrderManager.getOrderManagerInstance().isEasyOrder && OrderManager.getOrderManagerInstance().presetOrderConfig != null)
                    OrderManager.getOrderManagerInstance().presetOrderConfig.presetOrderConfigId else ""
            val orderId =
                if (OrderManager.getOrderManagerInstance().hasOrderID()) OrderManager.getOrderManagerInstance().orderID else null

            // Check the store availability for delivery (reorder and easy order flow)
            OrderManager.getOrderManagerInstance()
                .setOrderType(
                    OrderType.ORDER_TYPE_DELIVERY
                )
            checkOrderAvailability(
                OrderManager.getOrderManagerInstance().address,
                presetOrderConfigId,
                orderId
            )
        }
    }



}
