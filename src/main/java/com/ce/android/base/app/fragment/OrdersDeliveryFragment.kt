/*
 * Runs the delivery tab of the order screen. It gathers a delivery address: signed-in users get a
 * saved-address sheet, and everyone else gets a form that can launch an address search activity.
 * It then looks up stores near that address through the view model, checks delivery availability
 * for the chosen store, lets the user pick a delivery time and a delivery order option, and hands
 * the order to the OrdersFragmentListener. Address, coordinates and store are written to the
 * OrderManager singleton and the application instance, so other screens see every change made
 * here. The flags addressIsReceived, isInDeliveryDistance, addressHasStreetNumber, addressIsEmpty
 * and isTextWatcherEdited are set by the address steps and read by isAddressValid and the error
 * dialogs, so they have to change together. onCreate must build the view model before onCreateView
 * registers its observers, and inflatedView must be assigned before any of the computed location
 * views is read.
 */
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
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.adapters.DeliveryOrderOptionAdapter
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.ViewModelUtils
import com.google.android.material.button.MaterialButton
import com.dravivia.sdk.data.jackson.payment.OrderOptionInfo
import java.util.Locale
import android.os.Handler
import android.widget.CheckBox
import android.widget.FrameLayout
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.google.android.libraries.places.api.Places
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import com.ce.android.base.app.adapters.DeliveryWheretoAdapter
import android.graphics.Typeface
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.ce.android.base.app.activity.EasyCodeActivity
import com.ce.android.base.app.activity.OfficeOrderingActivity
import com.google.gson.Gson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Objects
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import com.dravivia.sdk.utility.Either
import android.graphics.Bitmap
import com.ce.android.base.app.model.ScheduleTimeSlotData
import com.dravivia.sdk.data.jackson.order.TimeSlot
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import androidx.appcompat.app.AppCompatActivity
import com.ce.android.base.app.activity.EasyCodeActivity.TimeSelection
import com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerHeaderItem
import com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerItem
import com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType
import com.ce.android.base.app.fragment.ScheduleOrderBottomSheet.TimeSlotSelectListener
import com.ce.android.base.app.fragment.TimePickerFragment.TimePickerFragmentListener
import com.ce.android.base.app.util.CommonUtils.getDayOfTheWeek
import com.ce.android.base.app.util.CommonUtils.getFormattedText
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType
import java.util.regex.Pattern
import androidx.activity.result.ActivityResultLauncher
import com.ce.android.base.app.activity.AddressSearchActivity
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.exceptions.DraviviaException
import java.util.ArrayList
import kotlin.math.roundToInt
import android.text.Editable
import android.text.TextWatcher
import android.view.accessibility.AccessibilityNodeInfo
import com.ce.android.base.app.util.StoreSortUtil
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.addresses.AddEditAddressRequest
import com.dravivia.sdk.data.jackson.order.DeliveryInfo
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import kotlin.jvm.JvmStatic
import kotlin.math.abs

// Delivery screen fragment; applies the selected delivery order option to the order and
// refreshes the option's field, instructions and title on screen.
class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {

    /**
     * Row holding the option information field. It is found only in checkForOrderOptions, so it
     * stays null until a store with delivery order options is shown. That is why
     * resetOrderOptions, the continue button and the accessibility setup all test it for null
     * before using it.
     */
    private var orderOptionsLayout: LinearLayout? = null
    /**
     * Set each time the address form sheet is inflated. Before the form has ever been opened it is
     * null, and onCheckAvailabilityReceived then skips clearing the form fields for a rejected
     * address.
     */
    private var chkBoxSaveAddress: MaterialCheckBox? = null
    /**
     * Copied from the save checkbox when the form is applied. True together with a sign-in session
     * sends the address to addNewAddress instead of continuing straight away with the unsaved
     * address.
     */
    private var isCheckedAddress = false
    /**
     * Remembered save-address choice. A search result sets it to true; a cancelled search, a
     * rejected address or resetAddressData sets it to false. The form copies it back into the
     * checkbox only after an address has been applied once.
     */
    private var isCheckedSaveAddress = false
    /**
     * Starts true so that the first out-of-distance result for an order that already has an id
     * does not show an error. After that first result it is false, and every later out-of-distance
     * result shows the error.
     */
    private var isFirstTime = true
    /**
     * Holds only the saved addresses that have an alias, in the same order as addressesList. Its
     * indices can therefore be smaller than the matching indices in addressesList when unnamed
     * addresses come earlier in that list.
     */
    private var addressDisplayList: MutableList<AddressOption>? = null
    /**
     * Full saved-address list from the last address list response, including addresses without an
     * alias. selectAddress reads it by whereToAddressId.
     */
    private var addressesList: List<Address>? = null
    /**
     * Alias of the current address. setAddressData writes it into the address, or builds one from
     * street1 and street2 when it is null or empty.
     */
    private var addressAlias: String? = null
    private var addressNameLayout: LinearLayout? = null
    private var addressNameEditText: EditText? = null
    /**
     * A new sheet is built on every openWhereToAddressForm call. resetAddressData dismisses it if
     * it is still showing and resets the location area at the same time.
     */
    private var bottomDialogAddress: BottomSheetDialog? = null
    /**
     * Alias typed when the form was last applied. After the address list reloads,
     * setUpAddressesList preselects the saved address whose alias equals it.
     */
    private var addedNewAddressAlias: String? = null
    /**
     * Arrow shown by viewHideMoreIcon only when there is more than one delivery option to choose
     * from.
     */
    private var imgMoreOrderMethod: ImageView? = null
    /**
     * Created on first read, so the fragment must be attached to an activity at that moment.
     * onCreateView reads the stored delivery address JSON and its alias from it.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        requireActivity().getSharedPreferences(
            "myPreference",
            Context.MODE_PRIVATE
        )
    }
    /**
     * These views look up inflatedView on every read, so they must not be touched before
     * inflatedView is assigned. Each read returns the view from the current inflatedView.
     */
    private val locationImageProgressBar: ProgressBar
        get() = inflatedView.findViewById(R.id.progress_image_view)
    private val locationLabelTextView: TextView
        get() = inflatedView.findViewById(R.id.text_store_title_lbl)
    private val locationNameTextView: TextView
        get() = inflatedView.findViewById(R.id.text_store_title)
    private val locationImageView: ImageView
        get() = inflatedView.findViewById(R.id.image_view_store)
    private val locationLayout: LinearLayout
        get() = inflatedView.findViewById(R.id.store_layout)
    private val imageLayout: LinearLayout
        get() = inflatedView.findViewById(R.id.image_layout)
    /**
     * Root of the inflated layout. It is assigned first thing in onCreateView, and the location
     * view getters above throw if they are read before that.
     */
    lateinit var inflatedView: View
    private val TAG = "OrdersDeliveryFragment"
    /**
     * Working copy of the delivery address. setAddressData edits it in place, and the continue
     * button reloads it from the OrderManager before it validates anything.
     */
    private var address: Address? = null
    // This boolean is used for turn on the save address checkbox in bottom sheet.
    private var isAddressApplied = false
    private val AUTOCOMPLETE_REQUEST_CODE = 1
    /**
     * Coordinates of the chosen address. setUpDeliveryAddress and selectAddress assert it is
     * non-null when they start a store lookup, and onTimeSelected shows the picked time outside
     * easy order only while it is set.
     */
    private var latLng: LatLng? = null
    var isCatering: Boolean = false
    /**
     * Date and time chosen in the schedule sheet. continueOrdering uses it instead of the picker
     * item's date for stores with seven-plus-day ordering.
     */
    var selectedSchedulerTimeCalender: Calendar? = null
    /**
     * Read from the is_easy_order argument. In easy order and reorder the store is fixed, so
     * address changes go straight to an availability check for that store instead of a store
     * lookup.
     */
    private var isEasyOrder = false

    /**
     * Starts true. A failed availability check or an empty delivery distance result sets it to
     * false, and isAddressValid sets it back to true as soon as the address text is edited by
     * hand.
     */
    private var isInDeliveryDistance = true
    /**
     * Check if address has street number
     */
    private var addressHasStreetNumber = true
    // boolean to check if fields are empty when user clicks on continue
    private var addressIsEmpty = false
    /**
     * True once an address came from the search activity, the saved list, the easy order preset,
     * stored data or the OrderManager. isAddressValid fails while it is false, and the error then
     * reads as a wrong address.
     */
    private var addressIsReceived = false
    /**
     * Location last passed to getDeliveryLocation, or the reused current location from the
     * location row. getLocationToDistance sorts stores by distance from it unless it is null or at
     * 0,0.
     */
    private var deliveryLocation: Location? = null

    /**
     * Read from the intent_extra_from_order_now argument. When true, the store's location data is
     * shown only if the activity reports that the location was changed by hand.
     */
    private var isFromOrderNow = false
    var viewDeliveryWhereto: LinearLayout? = null
    var orderOptionsEditText: EditText? = null
    var hyphenTextView: TextView? = null
    /**
     * Watcher on the form's address field, created together with the form. The search result
     * handler clears its edited flag, which works because the search activity is only launched
     * from the form.
     */
    private var textWatcher: DeliveryTextWatcher? = null
    /**
     * Created in onCreate. Every observer registered in onCreateView reads it, so onCreate has to
     * run first.
     */
    lateinit var viewModel: OrderTypeSelectionViewModel
    var aptOrSuiteEditText: EditText? = null
    var deliveryAddressEdit: EditText? = null
    var deliveryAddressTitleEdit: EditText? = null
    var layoutStreetNo: LinearLayout? = null
    var layoutPostalCode: LinearLayout? = null
    /**
     * Postal code typed in the form, stored only when the postal code row was visible during
     * validation. setAddressData writes it into the address and setFullAddressPostalStreetNo
     * appends it to the full address.
     */
    var addressPostalCode: String? = null
    /**
     * Street number typed in the form, stored only when its row was visible during validation. A
     * non-empty value lets isAddressValid accept an address whose first comma part has no digit.
     */
    var addressStreetNo: String? = null
    var deliveryTimeEditText: EditText? = null
    var deliveryTimeProgressBar: ProgressBar? = null
    var layoutDeliveryTime: LinearLayout? = null
    /**
     * The store's delivery order options sorted by displayRank. selectedOrderOptionId indexes this
     * list, and optionsKeys is built from it in the same order.
     */
    private var deliveryOptions: MutableList<OrderOptions>? = null
    var orderOptionsTextView: TextView? = null
    var orderOptionsTitleTextView: TextView? = null
    private var ordersFragmentListener: OrdersFragmentListener? = null
    var autoCompleteAddress: AutoCompleteTextView? = null
    var viewOrderOption: LinearLayout? = null
    /**
     * Set when the user types or deletes a single character in the address field. While it is true
     * isAddressValid fails at once, so a half-edited address cannot be used until an address is
     * applied or selected again.
     */
    var isTextWatcherEdited: Boolean = false
    /**
     * Index into addressesList, not into addressDisplayList, read by selectAddress.
     */
    private var whereToAddressId: Int = 0
    /**
     * Whether the saved-address sheet may open. It is false for a preset easy order address, and
     * also when the brand does not allow saving addresses or nobody is signed in.
     */
    private var isVisibleAddressOption = true
    /**
     * Whether the form's save-address row gets its click listener. It is false for a preset easy
     * order address.
     */
    private var isVisibleSaveOption = true
    /**
     * Time picked by the user or by the preselection in onCheckAvailabilityReceived. Its itemDate
     * feeds continueOrdering and the listener callbacks, and its displayTitle is redrawn when the
     * form is applied.
     */
    private var selectedTimePickerItem: TimePickerAdaptor.TimePickerItem? = null
    /**
     * Header items the time picker reported when it built its list. They are handed back to the
     * next picker so it can reuse them.
     */
    private var timePickerHeaderItems: List<TimePickerAdaptor.TimePickerHeaderItem>? = null
    /**
     * Read from intent_extra_change_pickup_time only when the brand defaults to pickup. True hides
     * the browse-menu button and its divider.
     */
    var isChangePickupTimeFlow: Boolean = false
    /**
     * Row chosen last in the schedule sheet, where -1 means none. showScheduleOrderingTimePicker
     * changes -1 to 0 when ASAP is offered, because ASAP is then row 0.
     */
    var selectedScheduleTimeSlotItemIndex: Int = -1
    private var isReorder = false
    /**
     * Position in deliveryOptions picked in the option sheet. checkForOrderOptions resets it to 0
     * for every store it sets up.
     */
    private var selectedOrderOptionId = 0


    /**
     * Last time picker shown. onTimeSelected pushes each new selection to it if one exists.
     */
    private var timePickerFragment: TimePickerFragment? = null
    /**
     * Non-null only when the selected option has an information field and a message for leaving
     * that field empty. The continue button then refuses to go on while the field is blank.
     */
    var orderOptionsErrorMessage: String? = null
    private var activityRef: WeakReference<Activity?>? = null
    /**
     * Read from intent_extra_order_prep_error. When true, a successful availability check requests
     * location details, and their observer opens the matching time picker.
     */
    private var isOrderPreparationErrorFlow = false
    /**
     * Last successful availability response. The time picker, the schedule sheet and the
     * preselection logic read its slots, off days and ASAP flag, and several of them assert that
     * it is non-null.
     */
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    /**
     * Easy order preset read from the easy_order_key argument. It can lock the address, the suite
     * and the time.
     */
    var presetOrderConfig: PresetOrderConfig? = null
    /**
     * One key per delivery option, in deliveryOptions order, with only the first marked. Its size
     * decides whether the option sheet opens, whether the more icon shows and whether the option
     * row stays clickable.
     */
    private var optionsKeys: MutableList<OrderOptionsKeys>? = null
    /**
     * When false, continueOrdering does not navigate to the menu; for a signed-in user it reloads
     * the address list instead. Every continueOrdering call sets it back to true at the end.
     */
    var reDirectToMenuFlow: Boolean = true


    /**
     * Swaps the time field for a progress bar while a time is loading and disables the row
     * meanwhile. It needs the views that onCreateView looks up.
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
     * Registered while the fragment is constructed, because activity result launchers must be
     * registered before the fragment is started. startAutocompleteActivity launches it from the
     * address form.
     */
    private val addressDataLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {

                val data: Intent? = result.data
                if (data != null) {
                    // Missing coordinates fall back to 0.0, and getLocationToDistance treats a
                    // location at 0,0 as unset.
                    val latitude = data.getDoubleExtra("latitude_key", 0.0)
                    val longitude = data.getDoubleExtra("longitude_key", 0.0)
                    val addressComponents = data.getParcelableExtra<AddressComponents>("address_key")
                    this.latLng = LatLng(latitude, longitude)
                    OrderManager.getOrderManagerInstance()
                        .setDeliveryLatLng(latLng)
                    DraviviaAplication.getDraviviaAplicationInstance()
                        .deliveryLatLng = latLng
                    if (addressComponents != null) {
                        val address = CommonUtilsKt.constructTheAddress(addressComponents, latitude, longitude)
                        // The edit flags are cleared before the text is set. A programmatic change
                        // of more than one character leaves them false; for example, filling an
                        // empty field with a 10-character address gives before 0 and count 10.
                        textWatcher!!.edited = false
                        isTextWatcherEdited = false
                        autoCompleteAddress?.setText(CommonUtilsKt.getFormattedAddress(address))
                        // The name row is offered only to signed-in users, since addNewAddress is
                        // only reached with a sign-in session.
                        if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                            addressNameLayout!!.visibility = View.VISIBLE
                        } else {
                            addressNameLayout!!.visibility = View.GONE
                        }
                        // A fresh search result turns the save choice on by default.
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
                // A cancelled search turns the save choice off and leaves the current address as
                // it was.
                isCheckedSaveAddress = false
            }

        }

    /**
     * Applies an address from the search activity. It stores the address in the fragment, the
     * OrderManager and the application instance, shows the street number and postal code rows when
     * those parts are missing, and then either re-checks the fixed store or looks up stores near
     * the coordinates.
     */
    private fun setUpDeliveryAddress(address: Address) {
        Log.v(TAG, "Address Received:$address")
        addressIsReceived = true
        this.address = address
        DraviviaAplication.getDraviviaAplicationInstance()
            .deliveryLatLng = latLng
        OrderManager.getOrderManagerInstance()
            .setDeliveryLatLng(latLng)
        OrderManager.getOrderManagerInstance()
            .setAddress(address)
        val address1line = address.street1
        val zipCode = address.postalCode
        // An empty or null postal code shows the postal code row, so isValidPostalCode asks for
        // one.
        if (zipCode == null || zipCode.isEmpty()) {
            layoutPostalCode!!.visibility = View.VISIBLE

        } else {
            layoutPostalCode!!.visibility = View.GONE
        }

        if (address1line != null) {
            // Any digit counts as a street number: "12 A" matches and hides the row, while "A"
            // does not match and shows it. A null street1 also shows the row.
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

        // In reorder and easy order the store is fixed, so it becomes the selected and delivery
        // store and only availability is checked.
        if (isReorder || isEasyOrder) {
            OrderManager.getOrderManagerInstance().selectedStore =
                store
            val activity = requireActivity() as OrdersTabActivity
            activity.setOrderDeliveryStore(store)
            checkDeliveryAvailability()
        } else {
            // Resolve the delivery location from the selected coordinates
            val location = Location("delivery")
            // latLng was set from the search result just before this call, so the assertion holds
            // on this path.
            location.latitude = this.latLng!!.latitude
            location.longitude = this.latLng!!.longitude
            getDeliveryLocation(location)
        }
    }

    /**
     * Sends an availability check for the current address, but only when the OrderManager already
     * has delivery coordinates; otherwise it does nothing.
     */
    private fun checkDeliveryAvailability() {
        if (OrderManager.getOrderManagerInstance().deliveryLatLng != null) {
            // The preset id is sent only for an easy order with a preset config, and is an empty
            // string otherwise. The order id is null when there is no order yet.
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
            // The order type is set to delivery before the check. onCheckAvailabilityReceived
            // below handles an availability response.
            checkOrderAvailability(
                OrderManager.getOrderManagerInstance().address,
                presetOrderConfigId,
                orderId
            )
        }
    }

    /**
     * Handles an availability response. Both delivery availability and delivery distance must be
     * true to keep the address; otherwise the stored delivery data is cleared and an error dialog
     * explains why.
     */
    override fun onCheckAvailabilityReceived(response: OrderAvailabilityResponse) {
        if (response.isDeliveryAvailable && response.isWithinDeliveryDistance) {
            Log.v(TAG, "In the delivery Distance.")
            isInDeliveryDistance = true
            orderAvailabilityResponse = response
            // In the preparation error flow the location details are fetched under a progress
            // dialog. observeLocationDetailDetails closes the dialog and opens the matching time
            // picker, while the field shows the order's current fulfil time.
            if (isOrderPreparationErrorFlow) {
                showCustomProgressDialog(null)
                viewModel.getLocationDetails(store.storeId)
                deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(OrderManager.getOrderManagerInstance().getOrderFulfillTime()))
            } else if (store != null) {
                // Preselect the delivery time when there is only one sensible choice
                if (orderAvailabilityResponse!!.isDeliveryAsapAvailable && !store.isShowDeliveryTimeSlots) {
                    // ASAP is available and the store hides time slots: ASAP is selected and both
                    // click listeners are removed, so the time can no longer be changed on this
                    // screen.
                    val pickerItemAsap = TimePickerAdaptor.TimePickerItem()
                    pickerItemAsap.itemDate = null
                    pickerItemAsap.itemTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    pickerItemAsap.displayTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    pickerItemAsap.isValid = true
                    onTimeSelected(pickerItemAsap)
                    deliveryTimeEditText!!.setOnClickListener(null)
                    layoutDeliveryTime!!.setOnClickListener(null)
                } else if (orderAvailabilityResponse!!.isDeliveryAsapAvailable && getTimeSlotCount(orderAvailabilityResponse!!.deliveryTimeSlots) > 1 && store.isDeliveryAsapSupported) {
                    // ASAP is available, there is more than one slot and the store supports ASAP:
                    // ASAP is preselected but the picker stays clickable. Slots of 3 on one date
                    // and 2 on another count as 5.
                    val pickerItemAsap = TimePickerAdaptor.TimePickerItem()
                    pickerItemAsap.itemDate = null
                    pickerItemAsap.itemTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    pickerItemAsap.displayTitle = requireActivity().resources.getString(R.string.time_picker_item_as_soon_as_possible_text) + CommonUtils.getFormattedAsapDuration(context, false)
                    pickerItemAsap.isValid = true
                    onTimeSelected(pickerItemAsap)
                } else if (!orderAvailabilityResponse!!.isDeliveryAsapAvailable && store.isShowDeliveryTimeSlots && getTimeSlotCount(orderAvailabilityResponse!!.deliveryTimeSlots) == 1) {
                    // No ASAP, slots shown and exactly one slot across all dates: that slot is
                    // selected and the time row is locked.
                    onTimeSelected(getFirstAvailableTimeSlot(orderAvailabilityResponse!!.deliveryTimeSlots))
                    deliveryTimeEditText!!.setOnClickListener(null)
                    layoutDeliveryTime!!.setOnClickListener(null)
                } else if (isEasyOrder && store.isShowDeliveryTimeSlots && getTimeSlotCount(orderAvailabilityResponse!!.deliveryTimeSlots) > 1) {
                    // Easy order with several slots: the first slot of the first date is
                    // preselected and can still be changed.
                    onTimeSelected(getFirstAvailableTimeSlot(orderAvailabilityResponse!!.deliveryTimeSlots))
                }
            }
        } else {
            Log.v(TAG, "Not in the delivery Distance.")
            isInDeliveryDistance = false
            // Outside the distance or without delivery: the stored delivery data is cleared and
            // the flag makes isAddressValid fail.
            OrderManager.getOrderManagerInstance().clearDeliveryData()
            if (!response.isDeliveryAvailable) {
                CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.delivery_not_avalable_for_loc))
            } else {
                // The form fields exist only if the form was opened. The address text and the save
                // choice are cleared so the rejected address is not reused.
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
                    isFirstTime = false
                } else {
                    CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.orders_delivery_not_in_delivery_distance_error_message))
                }
            }
        }
    }

    /**
     * Keeps a weak reference to the activity and builds the view model through ViewModelUtils,
     * using a factory whose create returns a new OrderTypeSelectionViewModel for any requested
     * class.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityRef = WeakReference(getActivity())
        viewModel = ViewModelUtils.viewModel(this, OrderTypeSelectionViewModel::class.java, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = OrderTypeSelectionViewModel() as T
        })
    }

    /**
     * Wires the main screen: the option row, both address rows and the location row. Tapping
     * either address row opens the saved-address sheet for signed-in users and the address form
     * for everyone else.
     */
    private fun init(view: View) {
        viewOrderOption = view.findViewById(R.id.layout_order_options)
        viewDeliveryWhereto = view.findViewById(R.id.layout_whereto_delivery)
        val deliveryLocationLayout = view.findViewById<LinearLayout>(R.id.layout_delivery_location)
        deliveryAddressTitleEdit = view.findViewById(R.id.delivery_address_title_edit)
        hyphenTextView = view.findViewById(R.id.hyphen_text_view)
        deliveryAddressEdit = view.findViewById(R.id.delivery_address_edit)
        imgMoreOrderMethod = view.findViewById(R.id.img_more_order_method)
        viewOrderOption!!.setOnClickListener(View.OnClickListener { openOrderOptionBottomSheet() })
        viewDeliveryWhereto?.setOnClickListener(View.OnClickListener {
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
            // A valid address is completed with the suite text and the full address before the
            // store tab opens. Otherwise the first failed check picks the error text.
            if (isAddressValid()) {
                if (isSuiteAvailable() && aptOrSuiteEditText!!.text.length > 0) {
                    if (address != null) {
                        address?.aptSuite = aptOrSuiteEditText!!.text.toString()
                    }
                    OrderManager.getOrderManagerInstance().aptSuite = aptOrSuiteEditText!!.text.toString()
                }
                OrderManager.getOrderManagerInstance().fullAddress = setFullAddressPostalStreetNo()
                // Tab index 1 is written to the static field before the store tab is opened.
                OrdersTabActivity.SELECTED_TAB_ID = 1
                // When no lookup location exists yet, the object from currentLocation is reused
                // and given the delivery coordinates. If there is no current location,
                // deliveryLocation stays null.
                if (deliveryLocation == null && OrderManager.getOrderManagerInstance().getDeliveryLatLng() != null) {
                    deliveryLocation = LocationUtil.getInstance().currentLocation
                    deliveryLocation?.latitude = OrderManager.getOrderManagerInstance().getDeliveryLatLng().latitude
                    deliveryLocation?.longitude = OrderManager.getOrderManagerInstance().getDeliveryLatLng().longitude
                }
                (requireActivity() as OrdersTabActivity).openStoreTabView(getActivity(), deliveryLocation)
            } else {
                // Messages are picked in the order empty address, outside distance, missing street
                // number, unreceived address, matching the flags isAddressValid sets.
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

    /**
     * Opens the option sheet only when there is more than one option. With a single option the row
     * is also made unclickable by selectOrderOption.
     */
    private fun openOrderOptionBottomSheet() {
        if (optionsKeys!!.isNotEmpty() && optionsKeys!!.size > 1) {
            CommonUtils.announceScreensAccessibility(requireActivity(), getString(R.string.accessibility_order_option_delivery))
            val bottomSheetOrderOption = BottomSheetDialog(requireActivity())
            val viewBottomSheet = layoutInflater.inflate(R.layout.bottom_sheet_order_option, null)
            bottomSheetOrderOption.setContentView(viewBottomSheet)
            val btnOrderOption = viewBottomSheet.findViewById<MaterialButton>(R.id.btn_order_option_apply)
            CommonUtils.setTextViewStyle(requireActivity().applicationContext, btnOrderOption, TextViewUtils.TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON)
            val recyclerViewOption = viewBottomSheet.findViewById<RecyclerView>(R.id.recycler_view_order_option)
            recyclerViewOption.setHasFixedSize(true)
            recyclerViewOption.layoutManager = LinearLayoutManager(getActivity())
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isBottomSheetButtonUpperCase) {
                btnOrderOption.isAllCaps = true
            }
            // The adapter reports the tapped position. That position indexes deliveryOptions as
            // well as optionsKeys, since both lists follow the same order.
            recyclerViewOption.adapter = DeliveryOrderOptionAdapter(optionsKeys) { position -> selectedOrderOptionId = position }
            btnOrderOption.setOnClickListener(View.OnClickListener {
                selectOrderOption()
                bottomSheetOrderOption.dismiss()
            })
            // Dismissing the sheet runs selectOrderOption too, also after the apply button, so the
            // highlighted option is applied even when the sheet is closed without pressing apply.
            bottomSheetOrderOption.setOnDismissListener { selectOrderOption() }
            bottomSheetOrderOption.show()
        }
    }

    /**
     * Applies the option at selectedOrderOptionId. It stores the option name and instructions in
     * the OrderManager, shows or hides the information field and instructions, and sets the title
     * and the required-field message.
     */
    private fun selectOrderOption() {
        val orderOptionInfo = OrderOptionInfo()
        orderOptionInfo.optionName = deliveryOptions!![selectedOrderOptionId].optionName
        OrderManager.getOrderManagerInstance()
            .setOrderOptionDelivery(orderOptionInfo)
        OrderManager.getOrderManagerInstance()
            .setOrderOptionDeliveryInstructions(deliveryOptions!![selectedOrderOptionId].instructions)
        // For an information field "Gate code" with a non-empty empty-field message, the hint
        // becomes "Gate code*" and the title stored in the OrderManager becomes "gate code". The
        // field is cleared and shown.
        if (deliveryOptions!![selectedOrderOptionId].informationField != null && deliveryOptions!![selectedOrderOptionId].informationField.length > 0) {
            // A non-empty error message marks the information field as required
            val isRequiredField =
                deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty.length > 0
            if (isRequiredField) {
                orderOptionsEditText!!.hint =
                    deliveryOptions!![selectedOrderOptionId].informationField + "*"
            } else {
                orderOptionsEditText!!.hint =
                    deliveryOptions!![selectedOrderOptionId].informationField
            }
            orderOptionInfo.optionTitle =
                deliveryOptions!![selectedOrderOptionId].informationField.lowercase(
                    Locale.ROOT
                )
            OrderManager.getOrderManagerInstance()
                .setOrderOptionDelivery(orderOptionInfo)
            orderOptionsEditText!!.setText("")
            orderOptionsLayout!!.visibility = View.VISIBLE
        } else {
            orderOptionsLayout!!.visibility = View.GONE
        }
        // The instructions text is shown only when it is non-empty.
        if (deliveryOptions!![selectedOrderOptionId].instructions != null && deliveryOptions!![selectedOrderOptionId].instructions.length > 0) {
            orderOptionsTextView!!.text =
                deliveryOptions!![selectedOrderOptionId].instructions
            orderOptionsTextView!!.visibility = View.VISIBLE
        } else {
            orderOptionsTextView!!.visibility = View.GONE
        }
        // The message is kept only when both the field name and the message are non-empty. The
        // continue button treats a non-null message as a required field.
        orderOptionsErrorMessage =
            if (deliveryOptions!![selectedOrderOptionId].informationField != null && deliveryOptions!![selectedOrderOptionId].informationField.length > 0 && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty.length > 0
            ) deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty else null

            // A single option shows its key name and makes the option row unclickable. Otherwise
            // the selected option's title is shown, uppercased in both cases.
            if (optionsKeys!!.size == 1) {
                orderOptionsTitleTextView!!.text = CommonUtils.getFormattedText(optionsKeys!![0].optionName.uppercase(
                    Locale.getDefault()
                ))
                viewOrderOption!!.isClickable = false
            } else {
                orderOptionsTitleTextView!!.text = CommonUtils.getFormattedText(
                    deliveryOptions!![selectedOrderOptionId].title.uppercase(Locale.getDefault())
                )
            }

    }

    /**
     * Open where to address form (Bottom dialog) for current order.
     *
     */
    private fun openWhereToAddressForm() {
        // A new sheet is built every time. The views it owns replace the previous form's fields
        // held in this fragment, such as the checkbox, the address field and the street number and
        // postal code rows.
        bottomDialogAddress =
            BottomSheetDialog(
                requireActivity(),
                R.style.DialogStyle
            ) // Bottom sheet for address
        bottomDialogAddress!!.window!!.attributes.windowAnimations =
            R.style.bottomDialogAnimation
        // The expand call is posted so it runs after the show callback returns, when the sheet's
        // frame can be found and set to expanded.
        bottomDialogAddress?.setOnShowListener {
            val handler = Handler()
            handler.postDelayed({
                val frameLayout = bottomDialogAddress?.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?
                if (frameLayout != null) {
                    val behavior = BottomSheetBehavior.from(frameLayout)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }, 0)
        }
        val view = layoutInflater
            .inflate(R.layout.bottom_sheet_address_form, null)
        bottomDialogAddress?.setContentView(view)
        val whereToAddressLayout = view
            .findViewById<LinearLayout>(R.id.layout_address)
        addressNameLayout = view
            .findViewById<LinearLayout>(R.id.layout_name_of_address)
        val suiteAptLayout = view
            .findViewById<LinearLayout>(R.id.layout_apartment_suite)
        layoutStreetNo = view
            .findViewById<LinearLayout>(R.id.layout_street_no)
        layoutPostalCode = view
            .findViewById<LinearLayout>(R.id.layout_postal_code)
        val chkSaveAddressLayout = view
            .findViewById<LinearLayout>(R.id.save_delivery_address_layout)
        chkBoxSaveAddress = view.findViewById<View>(R.id.save_delivery_address_checkbox) as MaterialCheckBox
        val saveAddressHeading = view.findViewById<View>(R.id.save_delivery_address) as TextView
        val applyAddressButton = view
            .findViewById<View>(R.id.btn_address_apply) as MaterialButton
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isBottomSheetButtonUpperCase()) {
            applyAddressButton.isAllCaps = true
        }
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            applyAddressButton,
            TextViewUtils.TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON
        )
        autoCompleteAddress = view
            .findViewById(R.id.order_delivery_address_auto_complete_text_view) as AutoCompleteTextView
        val aptAndSuiteEditText = view
            .findViewById<View>(R.id.edit_apartment_suite) as EditText
        addressNameEditText = view.findViewById<View>(R.id.edit_name_of_address) as EditText?
        val edtStreetNo = view
            .findViewById<View>(R.id.edit_street_no) as EditText
        val edtPostalCode = view
            .findViewById<View>(R.id.edit_postal_code) as EditText
        // Signed-out users get the current address text back in the form. The suite text is
        // restored for every user.
        val addressString = deliveryAddressEdit!!.text.toString()
        val suiteAptString = aptOrSuiteEditText!!.text.toString()
        if (addressString.isNotEmpty() && DraviviaAplication.getDraviviaAplicationInstance().authenticationSession == null) {
            autoCompleteAddress!!.setText(addressString)
            setVisibilityEditsFields(autoCompleteAddress, aptAndSuiteEditText)
        }
        if (suiteAptString.isNotEmpty()) {
            aptAndSuiteEditText.setText(suiteAptString)
        }

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            saveAddressHeading,
            TextViewUtils.TextViewTypes.LABELS
        )

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            aptAndSuiteEditText,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            autoCompleteAddress,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            edtStreetNo,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            edtPostalCode,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        // A new watcher is attached to each new address field.
        textWatcher = DeliveryTextWatcher(autoCompleteAddress!!)
        autoCompleteAddress!!.addTextChangedListener(textWatcher)
        // Save row visibility first follows isVisibleSaveOption, then the brand setting and the
        // sign-in state decide it again below. The click listener is added only when
        // isVisibleSaveOption is true.
        chkSaveAddressLayout
            .visibility = if (isVisibleSaveOption) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (isVisibleSaveOption) {
            // Tapping the row toggles the checkbox and shows the alias field only while saving is
            // chosen.
            chkSaveAddressLayout.setOnClickListener {
                if (chkBoxSaveAddress!!.isChecked) {
                    chkBoxSaveAddress!!.isChecked = false
                    isCheckedSaveAddress = false
                    addressNameLayout!!.visibility = View.GONE
                } else {
                    chkBoxSaveAddress!!.isChecked = true
                    isCheckedSaveAddress = true
                    addressNameLayout!!.visibility = View.VISIBLE
                }
            }
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSaveDeliveryAddressesEnabled()
            && DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null
        ) {
            chkSaveAddressLayout.visibility = View.VISIBLE
        } else {
            chkSaveAddressLayout.visibility = View.GONE
        }

        // The earlier choice is restored only after an address has been applied once; a fresh form
        // starts unchecked.
        if (isAddressApplied) {
            chkBoxSaveAddress!!.isChecked = (isCheckedSaveAddress)
        } else {
            chkBoxSaveAddress!!.isChecked = false
        }

        // Tapping the address row clears its error and shows the address and suite fields.
        whereToAddressLayout.setOnClickListener { autoCompleteAddress!!.error = null;setVisibilityEditsFields(autoCompleteAddress, aptAndSuiteEditText) }

        suiteAptLayout
            .setOnClickListener { setVisibilityEditsFields(autoCompleteAddress, aptAndSuiteEditText) }

        // Checks run left to right and stop at the first failure, so a bad street number leaves
        // the postal code unchecked. On success the address is applied, the chosen time is redrawn
        // and the alias is remembered for reselection.
        applyAddressButton.setOnClickListener {
            if ((isValidAutoCompleteAddress()) && isValidStreetNo(edtStreetNo) && isValidPostalCode(
                    edtPostalCode
                )
            ) {
                if (autoCompleteAddress!!.text.toString().isNotEmpty()) {
                    isAddressApplied = true
                    setAutocompleteAddress(
                        autoCompleteAddress,
                        addressNameEditText!!,
                        edtStreetNo!!,
                        aptAndSuiteEditText!!,
                        chkBoxSaveAddress
                    )
                    if (selectedTimePickerItem != null) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderScreenSelectedTimeUpperCaseEnable()) {
                            deliveryTimeEditText!!.setText(
                                CommonUtils.getFormattedText(selectedTimePickerItem!!.displayTitle)
                                    .toUpperCase(Locale.getDefault())
                            )
                        } else {
                            deliveryTimeEditText!!.setText(
                                CommonUtils.getFormattedText(
                                    selectedTimePickerItem!!.displayTitle
                                )
                            )
                        }
                    }
                    addedNewAddressAlias = addressNameEditText!!.text.toString()
                    bottomDialogAddress?.dismiss()
                } else {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.order_delivery_empty_address_error_text)
                    )
                }
            }
        }

        // With the geocode place client the field cannot be typed in. A tap opens the search
        // activity, or shows an error when Places is not initialized.
        if (AppConfigs.getPlaceClientType() == IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE) {
            autoCompleteAddress!!.isFocusable = false
            autoCompleteAddress!!.setOnClickListener {
                if (Places.isInitialized()) {
                    startAutocompleteActivity()
                } else {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        getString(R.string.error_message_places_api_key_empty)
                    )
                }
            }
        }
        bottomDialogAddress?.show()
    }

    /**
     * Set autocomplete Address value to EditText
     */
    private fun setAutocompleteAddress(
        autoCompleteAddress: AutoCompleteTextView?,
        editAddressName: EditText,
        editStreetNo: EditText,
        editSuite: EditText,
        chkBoxSaveAddress: CheckBox?
    ) {
        // Copies the form into the main screen and then either saves the address (signed in and
        // save ticked) or applies it directly. reDirectToMenuFlow is cleared first, so
        // continueOrdering does not open the menu on either path.
        var addressStr: String? = autoCompleteAddress!!.text.toString()
        isCheckedAddress = chkBoxSaveAddress!!.isChecked
        aptOrSuiteEditText!!.setText(editSuite.text.toString())
        addressAlias = editAddressName.text.toString()
        if (addressStr!!.isNotEmpty()) {
            reDirectToMenuFlow = false
            if (isCheckedAddress && DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                // addNewAddress is asynchronous; continueOrdering runs later from its success or
                // error handler.
                addNewAddress()
                if (editAddressName.text.toString().isNotEmpty()) {
                    // The street line is the street number field, a space and the form text. For
                    // example, "12" and "A, B" give "12 A, B"; with an empty number field the line
                    // starts with a space.
                    setTextDeliveryAddressEditText(
                        "${editAddressName.text}",
                        "${editStreetNo.text} $addressStr"
                    )
                } else {
                    // Without an alias the title is street1 and street2 of the working address,
                    // joined by a space.
                    setTextDeliveryAddressEditText(
                        "${address?.street1} ${address?.street2}",
                        "${editStreetNo.text} $addressStr"
                    )
                }
            } else {
                // Not saving: the alias is cleared, the address fields are completed, ordering
                // continues at once, and only the street line is shown.
                OrderManager.getOrderManagerInstance().addressAlias = null
                setAddressData()
                continueOrdering()
                setTextDeliveryAddressEditText(
                    "",
                    "${editStreetNo.text} $addressStr"
                )
            }
        }
    }

    /**
     * Check empty validation for edit address
     */
    private fun isValidAutoCompleteAddress(): Boolean {
        // An empty field gets the required-address error shown on it.
        val street1 = autoCompleteAddress!!.text
        if (street1.length <= 0) {
            autoCompleteAddress!!.error = getString(R.string.req_addr)
        }
        return true
    }

    /**
     * Check the street number is present and within the maximum length
     */
    private fun isValidStreetNo(editStreetNo: EditText): Boolean {
        // Runs only while the street number row is visible. The typed value is stored in
        // addressStreetNo before the checks, and its length limit comes from the
        // max_length_for_address_street_number resource.
        if (layoutStreetNo!!.visibility == View.VISIBLE) {
            addressStreetNo = editStreetNo.text.toString()
            if (addressStreetNo!!.isEmpty()) {
                editStreetNo.error = getString(R.string.street_no_is_required)
                return false
            } else if (addressStreetNo!!.length > resources
                    .getInteger(R.integer.max_length_for_address_street_number)
            ) {
                editStreetNo.error = resources.getString(R.string.adress_street_number_validation_error)
                return false
            }
        }
        return true
    }

    /**
     * Check the postal code is present and within the maximum length
     */
    private fun isValidPostalCode(editPostalCode: EditText): Boolean {
        // Same rule as the street number: it is checked only while the row is visible, with the
        // limit from the max_length_for_zip_code resource.
        if (layoutPostalCode!!.visibility == View.VISIBLE) {
            addressPostalCode = editPostalCode.text.toString()
            if (addressPostalCode!!.isEmpty()) {
                editPostalCode.error = getString(R.string.postal_code_is_required)
                return false
            } else if (addressPostalCode!!.length > resources.getInteger(
                    R.integer.max_length_for_zip_code
                )
            ) {
                editPostalCode.error = resources.getString(R.string.postal_code_validation_error)
                return false
            }
        }
        return true
    }

    /**
     * Show the address and suite fields
     */
    private fun setVisibilityEditsFields(
        autoCompleteAddress: AutoCompleteTextView?,
        editSuiteApt: EditText
    ) {
        autoCompleteAddress!!.visibility = View.VISIBLE
        editSuiteApt.visibility = View.VISIBLE
    }

    private fun openWhereToOptions() {
        // Opens only when saved addresses are allowed and the fragment is attached to an activity.
        if (isVisibleAddressOption && activity != null) {
            CommonUtils.announceScreensAccessibility(
                this.activity,
                getString(R.string.accessibility_saved_address_list)
            )
            val infoEditAddressDialog = BottomSheetDialog(requireActivity())
            val window = infoEditAddressDialog.window!!
            window.attributes.windowAnimations =
                R.style.bottomDialogAnimation
            infoEditAddressDialog.setOnShowListener {
                // The expansion is posted for the same reason as in the address form.
                Handler().postDelayed({
                    val bottomSheet =
                        infoEditAddressDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                    if (bottomSheet != null) {
                        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }, 0)
            }
            val dialogView = layoutInflater.inflate(R.layout.bottom_sheet_whereto_option, null)
            infoEditAddressDialog.setContentView(dialogView)
            val applyButton = dialogView.findViewById<MaterialButton>(R.id.btn_whereto_apply)
            val application = DraviviaAplication.getDraviviaAplicationInstance()
            val brand = application.brand
            if (brand.isBottomSheetButtonUpperCase) {
                applyButton.isAllCaps = true
            }
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                applyButton,
                TextViewUtils.TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON
            )
            val mRecyclerView = dialogView.findViewById<RecyclerView>(R.id.recycler_view_whereto)
            val differentAddressLayout = dialogView.findViewById<ConstraintLayout>(
                R.id.different_address_selection_layout
            )
            val addressSelectionTextView: TextView = dialogView.findViewById(
                R.id.address_selection_text_view
            )
            val selectDifferentAddressTextView: TextView = dialogView.findViewById(
                R.id.select_different_address_text_view
            )
            val emptyMessageView: TextView = dialogView.findViewById(
                R.id.empty_address_message
            )
            CommonUtils.setTextViewStyle(
                requireContext(),
                addressSelectionTextView,
                TextViewUtils.TextViewTypes.ORDER_CART_ORDER_SUMMARY
            )
            CommonUtils.setTextViewStyle(
                requireContext(),
                selectDifferentAddressTextView,
                TextViewUtils.TextViewTypes.BUTTON
            )
            CommonUtils.setTextViewStyle(
                context,
                emptyMessageView,
                TextViewUtils.TextViewTypes.EDIT_TEXT
            )
            // Title casing follows the app's uppercase-title setting.
            addressSelectionTextView.isAllCaps = CommonUtils.isUpperCaseTitlesEnabled()
            val addressDisplayList = this.addressDisplayList
            // With saved addresses, apply reads the adapter's selectedId, which replaces the id
            // from the click callback before selectAddress runs. With none, the empty message
            // shows and the apply button gets no listener.
            if (!addressDisplayList.isNullOrEmpty()) {
                emptyMessageView.visibility = View.GONE
                mRecyclerView.visibility = View.VISIBLE
                mRecyclerView.setHasFixedSize(true)
                val layoutManager = LinearLayoutManager(activity)
                mRecyclerView.layoutManager = layoutManager
                // The decoration is added to a freshly inflated list, so each sheet has exactly
                // one divider decoration.
                mRecyclerView.addItemDecoration(
                    DividerItemDecoration(
                        requireContext(),
                        DividerItemDecoration.VERTICAL
                    )
                )
                val mAdapter = DeliveryWheretoAdapter(addressDisplayList) { addressId: Int ->
                    whereToAddressId = addressId
                }
                mRecyclerView.adapter = mAdapter
                applyButton.setOnClickListener {
                    whereToAddressId = mAdapter.selectedId
                    selectAddress()
                    infoEditAddressDialog.dismiss()
                }
            } else {
                emptyMessageView.visibility = View.VISIBLE
                mRecyclerView.visibility = View.INVISIBLE
            }
            // Choosing a different address closes this sheet and opens the address form.
            differentAddressLayout.setOnClickListener {
                infoEditAddressDialog.dismiss()
                openWhereToAddressForm()
            }
            infoEditAddressDialog.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated first because the location view getters read inflatedView.
        inflatedView = inflater.inflate(R.layout.order_delivery_layout_material, container, false)
        // With external ordering the delivery details are hidden and the store's text is shown as
        // HTML with clickable links. Newlines become <br> so they survive the HTML parse.
        if (store != null && store!!.isExternalOrderingEnabled) {
            inflatedView.findViewById<View>(R.id.deliveryDetails).visibility = View.GONE
            val externalLocationText = inflatedView.findViewById<TextView>(R.id.externalLocationText)
            CommonUtils.setTextViewStyle(requireActivity().applicationContext, externalLocationText, TextViewUtils.TextViewTypes.ORDER_SCREEN_PICKUP_LOCATION)
            externalLocationText.text = getParsedLinks(store!!.externalOrderingText.replace("\n", "<br>"))
            externalLocationText.movementMethod = LinkMovementMethod.getInstance()
            externalLocationText.visibility = View.VISIBLE
        }


        // Arguments decide the flow: reorder, order now, catering, change pickup time, easy order
        // and preparation error.
        if (arguments != null && requireArguments().containsKey("intent_extra_store_is_reorder")) {
            isReorder = requireArguments().getBoolean("intent_extra_store_is_reorder", false)
        }
        if (arguments != null && requireArguments().containsKey("intent_extra_from_order_now")) {
            isFromOrderNow = requireArguments().getBoolean("intent_extra_from_order_now", false)
        }
        if (arguments != null && requireArguments().containsKey("is_catering")) {
            isCatering = (requireArguments()
                .getBoolean("is_catering", false))
        }
        // init has to run before the address fields and the option row are used below.
        init(inflatedView)
        val orderDeliveryMainLayout = inflatedView.findViewById<LinearLayout>(R.id.order_delivery_main_layout)
        if (DraviviaAplication.getDraviviaAplicationInstance()
                .brand.isDefaultPickup && arguments != null && requireArguments().containsKey("intent_extra_change_pickup_time")
        ) {
            isChangePickupTimeFlow =
                requireArguments().getBoolean("intent_extra_change_pickup_time", false)
        }

        layoutDeliveryTime = inflatedView.findViewById(R.id.layout_delivery_time)
        deliveryTimeEditText = inflatedView.findViewById(R.id.order_delivery_time_edit_text)
        aptOrSuiteEditText = inflatedView.findViewById(R.id.order_delivery_apt_or_suite_edit_text)
        deliveryTimeProgressBar = inflatedView.findViewById<ProgressBar>(R.id.delivery_time_progress_bar)
        val appConfigsResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
        // A configured delivery label for the current language replaces the time hint.
        if (appConfigsResponse != null && appConfigsResponse.orderTypeLabels != null && appConfigsResponse.orderTypeLabels.delivery != null && !appConfigsResponse.orderTypeLabels.delivery.isEmpty()) {
            val localisedText =
                appConfigsResponse.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
            if (localisedText != null && localisedText.isNotEmpty()) {
                deliveryTimeEditText!!.hint =
                    resources.getString(R.string.order_delivery_time_hint_config, localisedText)
            }
        }

        if (arguments != null && requireArguments().containsKey("is_easy_order")) {
            isEasyOrder = requireArguments()
                .getBoolean("is_easy_order", false)
            presetOrderConfig = requireArguments()
                .getParcelable("easy_order_key")

            // Easy order handling has two cases. A preset delivery address locks address, suite
            // and save options; a preset time without a delivery address locks only the time.
            if (isEasyOrder && presetOrderConfig != null) {
                // A preset delivery address locks the address (and a fixed time) for this order
                if ((presetOrderConfig!!.orderType == null || presetOrderConfig!!.orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString()) && presetOrderConfig!!.deliveryInfo != null && presetOrderConfig!!.deliveryInfo.deliveryAddress != null) {
                    setTextDeliveryAddressEditText(
                        "",
                        getFormattedDeliveryAddress(presetOrderConfig!!.deliveryInfo)
                    )
                    // The address cannot be changed, so the saved-address sheet and the save
                    // option are both switched off.
                    deliveryAddressEdit!!.isEnabled = false
                    isVisibleAddressOption = false
                    isVisibleSaveOption = false
                    if (presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite != null) {
                        if (!TextUtils.isEmpty(presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite)) {
                            aptOrSuiteEditText!!.setText(presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite)
                            aptOrSuiteEditText!!.isEnabled = false
                        }
                    }
                    // The preset address counts as received, and its coordinates become the
                    // delivery coordinates in the OrderManager and the application instance.
                    addressIsReceived = true
                    OrderManager.getOrderManagerInstance()
                        .deliveryLatLng = LatLng(presetOrderConfig!!.deliveryInfo.deliveryAddress.lat, presetOrderConfig!!.deliveryInfo.deliveryAddress.lon)
                    OrderManager.getOrderManagerInstance()
                        .setAddress(presetOrderConfig!!.deliveryInfo.deliveryAddress)
                    DraviviaAplication.getDraviviaAplicationInstance()
                        .setDeliveryLatLng(OrderManager.getOrderManagerInstance().deliveryLatLng)

                    // A fixed date and a fixed time with a requested time lock the time row. The
                    // time is parsed as local yyyy-MM-dd'T'HH:mm:ss and shown only if the address
                    // passes isAddressValid.
                    if (presetOrderConfig!!.dateSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value) {
                        if (presetOrderConfig!!.timeSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value) {
                            if (presetOrderConfig!!.requestedFulfillTime != null) {
                                deliveryTimeEditText!!.isEnabled = false
                                layoutDeliveryTime!!.isEnabled = false
                                selectedTimePickerItem = TimePickerAdaptor.TimePickerItem()
                                val locale = Locale.getDefault()
                                val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale)
                                try {
                                    val deliveryDate = Calendar.getInstance()
                                    deliveryDate.time = Objects.requireNonNull(fmt.parse(presetOrderConfig!!.requestedFulfillTime))
                                    selectedTimePickerItem!!.itemDate = deliveryDate
                                    if (isAddressValid()) {
                                        deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(OfficeOrderingActivity.getItemDisplayTitle(selectedTimePickerItem!!.itemDate, getActivity())))
                                    }
                                } catch (e: ParseException) {
                                    // A time that cannot be parsed leaves the picker item without
                                    // a date.
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                } else if (((presetOrderConfig!!.dateSelectionMode == "FIXED" ||
                            presetOrderConfig!!.dateSelectionMode == "TODAY") && (presetOrderConfig!!.timeSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value && presetOrderConfig!!.requestedFulfillTime != null)) || presetOrderConfig!!.timeSelectionMode == EasyCodeActivity.TimeSelection.ASAP.value
                ) {
                    // Fixed or today's date with a fixed time, or ASAP mode: the requested time is
                    // shown, or the time mode text itself when no time is set. The row is then
                    // locked, with a picker item dated from the OrderManager's preset.
                    deliveryTimeEditText!!.setText(
                        CommonUtils.getFormattedText(
                            if (presetOrderConfig!!.requestedFulfillTime != null) OfficeOrderingActivity.getFormattedTime(
                                presetOrderConfig!!.requestedFulfillTime, getActivity()
                            ) else presetOrderConfig!!.timeSelectionMode
                        )
                    )
                    deliveryTimeEditText!!.isEnabled = false
                    layoutDeliveryTime!!.isEnabled = false
                    selectedTimePickerItem = TimePickerAdaptor.TimePickerItem()
                    selectedTimePickerItem!!.itemDate =
                        EasyCodeActivity.getFormattedTime(OrderManager.getOrderManagerInstance().presetOrderConfig)
                }
            }
        }

        if (arguments != null && requireArguments().containsKey("intent_extra_order_prep_error")) {
            isOrderPreparationErrorFlow = requireArguments().getBoolean("intent_extra_order_prep_error", false)
        }

        CommonUtils.setupSurface(orderDeliveryMainLayout, getActivity())
        val orderDeliveryTimeTextView = inflatedView.findViewById<TextView>(R.id.order_delivery_time_text_view)
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            orderDeliveryTimeTextView,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
        )

        // The time heading also uses the configured label, lowercased.
        if (appConfigsResponse != null && appConfigsResponse.orderTypeLabels != null && appConfigsResponse.orderTypeLabels.delivery != null && !appConfigsResponse.orderTypeLabels.delivery.isEmpty()) {
            val localisedText =
                appConfigsResponse.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
            if (localisedText != null && localisedText.isNotEmpty()) {
                orderDeliveryTimeTextView.text =
                    resources.getString(R.string.order_delivery_time_text_config, localisedText.lowercase(Locale.getDefault()))
            }
        }

        // The store's order value limits message is shown only when it is non-empty.
        if (store != null && store!!.deliveryOrderValueLimits != null && store!!.deliveryOrderValueLimits.displayMessage != null && !store!!.deliveryOrderValueLimits.displayMessage.isEmpty()) {
            val deliveryLimitTextView = inflatedView.findViewById<TextView>(R.id.order_delivery_limit_text_view)
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                deliveryLimitTextView,
                TextViewUtils.TextViewTypes.LABELS
            )

            deliveryLimitTextView.text = CommonUtils.getOrderMinMaxDisplayInfoMessage(
                store!!.deliveryOrderValueLimits.displayMessage,
                DraviviaAplication.getDraviviaAplicationInstance().languageCode,
                true
            )
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isAppSupportsBoldText) {
                deliveryLimitTextView.setTypeface(orderDeliveryTimeTextView.typeface, Typeface.BOLD)
            }
        }
        // Saved addresses are fetched only for signed-in users of brands that allow saving. The
        // result arrives through the address list observer registered at the end of this method.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSaveDeliveryAddressesEnabled() && DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
            getAddressesList()
        } else {
            isVisibleAddressOption = false
        }
        val deliveryAddressTextView = inflatedView.findViewById<TextView>(R.id.delivery_address_text_view)
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            deliveryAddressTextView,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
        )

        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isAppSupportsBoldText) {
            orderDeliveryTimeTextView.setTypeface(orderDeliveryTimeTextView.typeface, Typeface.BOLD)
            deliveryAddressTextView.setTypeface(deliveryAddressTextView.typeface, Typeface.BOLD)
        }

        val orTextView = inflatedView.findViewById<TextView>(R.id.order_delivery_or_text_view)
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, orTextView, TextViewUtils.TextViewTypes.BUTTON)
        CommonUtils.setContentDescriptionWithOutHint(deliveryTimeEditText, getString(R.string.accessibility_delivery_time), getActivity())

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            deliveryTimeEditText,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS
        )
        layoutDeliveryTime!!.setOnClickListener {
            this@OrdersDeliveryFragment.openDeliveryTimeSlots()
        }
        deliveryTimeEditText!!.setOnClickListener {
            this@OrdersDeliveryFragment.openDeliveryTimeSlots()
        }
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            deliveryAddressEdit,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS
        )
        // A delivery address stored as JSON is restored only once per application run. The
        // application flag is set afterwards, so later views skip this step.
        val deliveryAddressData =
            sharedPreferences.getString("delivery_address_key", null)
        val deliveryAddressAlias = sharedPreferences.getString("delivery_address_alias_key", null)
        if (deliveryAddressData != null && !DraviviaAplication.getDraviviaAplicationInstance().isInitialAddressSetFromSharedPreferanceSavedData) {
            val gson = Gson()
            addressAlias = deliveryAddressAlias
            address = gson.fromJson(deliveryAddressData, Address::class.java)
            // The restored address is shown with its alias when one was stored, and its
            // coordinates then start a store lookup.
            val deliveryAddress = createAddressStringFromAddressObject(address!!)
            OrderManager.getOrderManagerInstance().setAddress(address)
            OrderManager.getOrderManagerInstance().setFullAddress(deliveryAddress)

            if (deliveryAddressAlias != null) {
                setTextDeliveryAddressEditText(addressAlias!!, deliveryAddress)
            } else {
                setTextDeliveryAddressEditText("", deliveryAddress)
            }
            setAddressData()
            if (address != null) {
                latLng = LatLng(address!!.lat, address!!.lon)
                OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
                OrderManager.getOrderManagerInstance().setAddress(address)
                OrderManager.getOrderManagerInstance().setAddressAlias(addressAlias)
                DraviviaAplication.getDraviviaAplicationInstance().setDeliveryLatLng(latLng)
                // A location at the saved address's coordinates is used for the delivery location
                // lookup.
                val location = Location("delivery")
                location.latitude = latLng!!.latitude
                location.longitude = latLng!!.longitude
                getDeliveryLocation(location)
            }
            DraviviaAplication.getDraviviaAplicationInstance().setInitialAddressSetFromSharedPreferanceSavedData(true)
        } else {
            // Without stored data the store image is hidden and the location text takes the full
            // row.
            imageLayout.visibility = View.GONE
            val locationLayoutParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
            )
            locationLayout.layoutParams = locationLayoutParam
        }
        val orderDeliveryContinueButton = inflatedView.findViewById<Button>(R.id.order_delivery_continue_button)
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            orderDeliveryContinueButton,
            TextViewUtils.TextViewTypes.BUTTON
        )
        // Continue reloads the address from the OrderManager. It then requires a valid address, a
        // suite when the brand needs one, a delivery time and, if required, the option field,
        // before setAddressData and continueOrdering run.
        orderDeliveryContinueButton.setOnClickListener {
            address = OrderManager.getOrderManagerInstance().address
            if (isAddressValid() && address != null) {
                OrderManager.getOrderManagerInstance().fullAddress = setFullAddressPostalStreetNo()

                if (isSuiteAvailable()) {
                    if (aptOrSuiteEditText!!.text.isNotEmpty()) {
                        address!!.aptSuite = aptOrSuiteEditText!!.text.toString()
                        OrderManager.getOrderManagerInstance().aptSuite = aptOrSuiteEditText!!.text.toString()
                    } else {
                        OrderManager.getOrderManagerInstance().aptSuite = ""
                    }
                    if (isTimeValid()) {
                        if (orderOptionsLayout != null && orderOptionsLayout!!.visibility == View.VISIBLE) {
                            if (orderOptionsErrorMessage != null) {
                                // A required option field must contain something other than
                                // whitespace.
                                if (orderOptionsEditText!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                                    saveOrderOptionInfo()
                                    if (ordersFragmentListener != null) {
                                        setAddressData()
                                        continueOrdering()
                                    }
                                } else {
                                    CommonUtils.displayAlertDialog(
                                        fragmentManager,
                                        null,
                                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                                        orderOptionsErrorMessage
                                    )
                                }
                            } else {
                                // An optional field is saved only when it is not empty.
                                if (orderOptionsEditText!!.text.toString().isNotEmpty()) {
                                    saveOrderOptionInfo()
                                }
                                // Nothing continues without a listener.
                                if (ordersFragmentListener != null) {
                                    setAddressData()
                                    continueOrdering()
                                }
                            }
                        } else {
                            if (ordersFragmentListener != null) {
                                setAddressData()
                                continueOrdering()
                            }
                        }
                    }
                }
            } else {
                // The same error order as in the location row.
                if (addressIsEmpty) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.order_delivery_empty_address_error_text)
                    )
                } else if (!isInDeliveryDistance) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.orders_delivery_not_in_delivery_distance_error_message)
                    )
                } else if (!addressHasStreetNumber) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.order_delivery_empty_street_number_error_text)
                    )
                } else if (!addressIsReceived) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.order_delivery_wrong_address_error)
                    )
                } else
                    CommonUtils.displayAlertDialog(
                        fragmentManager, null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.order_delivery_empty_address_error_text)
                    )
            }
        }
        val orderDeliveryBrowseMenuButton = inflatedView.findViewById<Button>(R.id.order_delivery_browse_menu_button)
        if (DraviviaAplication.getDraviviaAplicationInstance()
                .brand.hideBrowseMenu()
        ) {
            orderDeliveryBrowseMenuButton.visibility = View.GONE
            inflatedView.findViewById<View>(R.id.or_layout).visibility = View.GONE
        } else {
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                orderDeliveryBrowseMenuButton,
                TextViewUtils.TextViewTypes.BUTTON
            )

            orderDeliveryBrowseMenuButton.setOnClickListener {
                if (ordersFragmentListener != null) {
                    ordersFragmentListener!!.onBrowseMenuClicked()
                }
            }
        }

        // The change pickup time flow also hides the browse menu button and its divider.
        if (isChangePickupTimeFlow) {
            orderDeliveryBrowseMenuButton.visibility = View.GONE
            inflatedView.findViewById<View>(R.id.or_layout).visibility = View.GONE
        }

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            locationLabelTextView,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
        )
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            locationNameTextView,
            TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS
        )
        // An address already held by the OrderManager is shown again when the view is rebuilt,
        // except in easy order, which sets its own address above.
        if (OrderManager.getOrderManagerInstance().deliveryLatLng != null && !isEasyOrder) {
            if (OrderManager.getOrderManagerInstance().address != null) {
                latLng = LatLng(
                    OrderManager.getOrderManagerInstance().address.lat,
                    OrderManager.getOrderManagerInstance().address.lon
                )
            }
            setTextDeliveryAddressEditText(
                OrderManager.getOrderManagerInstance().addressAlias,
                OrderManager.getOrderManagerInstance().fullAddress
            )
            aptOrSuiteEditText!!.setText(OrderManager.getOrderManagerInstance().aptSuite)
            addressIsReceived = true
        }
        // Location data appears for a fixed store in reorder or easy order, or for a store that
        // accepts delivery orders. Coming from order now, it appears only after a manual location
        // change.
        if ((isReorder || isEasyOrder) && store != null) {
            if (isFromOrderNow) {
                val ordersTabActivity = requireActivity() as OrdersTabActivity
                if (ordersTabActivity.isLocationManuallyChanged) {
                    setLocationData()
                }
            } else {
                setLocationData()
            }
        } else {
            if (store != null && store!!.isDeliveryOrdersAccepted) {
                if (isFromOrderNow) {
                    val ordersTabActivity = requireActivity() as OrdersTabActivity
                    if (ordersTabActivity.isLocationManuallyChanged) {
                        setLocationData()
                    }
                } else {
                    setLocationData()
                }
            }
        }
        // The lambda given to setCloseAddressBottomSheetListener clears all address state.
        setCloseAddressBottomSheetListener {
            this@OrdersDeliveryFragment.resetAddressData()
        }
        // The observers are tied to viewLifecycleOwner, so they are removed with the view and
        // added again when it is rebuilt.
        initializeAccessibility()
        observeAddressListLiveData()
        observeAddAddressStatus()
        observeLocations()
        observeLocationDetailDetails()
        return inflatedView
    }

    /**
     * Left carries the address list and Right carries the error. This LiveData is not wrapped in a
     * single-use event, so a rebuilt view receives the last list again.
     */
    private fun observeAddressListLiveData() {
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

    /**
     * Each add-address result is handled once through contentIfNotHandled, even when the view is
     * rebuilt.
     */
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

    /**
     * Handles the store list for a delivery location. A fixed store (reorder, easy order, or a
     * cart with items) must deliver to the address; otherwise the closest store that delivers is
     * picked. An error clears the address.
     */
    private fun observeLocations() {
        viewModel.locationsLiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { eitherValue ->
                stopProgressDialogBaseFrag()
                when (eitherValue) {
                    is Either.Left -> {
                        if (isReorder || isEasyOrder) {
                            checkAddressValidForSelectedLocation(eitherValue.value)
                        } else if (OrderManager.getOrderManagerInstance().totalItemCount > 0) {
                            checkAddressValidForSelectedLocation(eitherValue.value)
                        } else {
                            setClosestDeliveryLocation(eitherValue.value)
                        }
                    }
                    is Either.Right -> {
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
                // Used in the preparation error flow. Stores with seven-plus-day ordering need a
                // first available time for the schedule sheet, and other stores get the time
                // picker; the progress dialog is closed on every event.
                if (it is Either.Left) {
                    it.value.let { storeResponse ->
                        if (storeResponse.isDeliverySevenPlusDaysOrdering) {
                            orderAvailabilityResponse?.firstAvailableDeliveryTime?.let { firstAvailable ->
                                showScheduleOrderingTimePicker(
                                    deliveryMaxDaysOut = storeResponse.deliveryMaxDaysOut,
                                    firstAvailableDelivery = firstAvailable)
                            } ?: CommonUtils.displayAlertDialog(
                                fragmentManager,
                                null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                                null)
                        } else {
                            showTimePickerDialog()
                        }
                    }
                }
            }
            closeCustomProgressDialog()
        }
    }

    // Linkify drops existing URLSpans, so the HTML anchors are put back afterwards.
    private fun getParsedLinks(text: String): SpannableString {
        // For example, an anchor from the HTML keeps its own target, while a bare phone number in
        // the text becomes a new link.
        val parsedString: Spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        val spannable = parsedString.getSpans(0, parsedString.length, URLSpan::class.java)
        val spannableString = SpannableString(parsedString)
        // The spans are copied back at the same offsets, which match because spannableString holds
        // the same text as parsedString.
        Linkify.addLinks(spannableString,
            Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
        for (span in spannable) {
            val start = parsedString.getSpanStart(span)
            val end = parsedString.getSpanEnd(span)
            spannableString.setSpan(span, start, end, 0)
        }
        return spannableString
    }


    /**
     * Shows title and street text. ("Home", "12 A") shows both with the hyphen; ("", "12 A") or a
     * null title shows only the street in the other colour; ("", "") hides street and hyphen and
     * makes the title invisible; (null, "") sets both texts, since null differs from "".
     */
    private fun setTextDeliveryAddressEditText(addressTitle: String?,
                                               streetAddress: String?) {
        deliveryAddressEdit?.visibility = View.VISIBLE
        deliveryAddressTitleEdit?.visibility = View.VISIBLE
        hyphenTextView?.visibility = View.VISIBLE

        if (addressTitle != null && addressTitle.isNotEmpty() || streetAddress == "") {
            if (addressTitle != "" || streetAddress != "") {
                deliveryAddressEdit?.setTextColor(
                    resources.getColor(
                        R.color.order_delivery_layout_hint_text))
                deliveryAddressTitleEdit?.setText(addressTitle)
                deliveryAddressEdit?.setText(streetAddress)
            } else {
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


    /**
     * Builds the stored full address from the shown street text, adding ", " and the postal code
     * when one was typed. For example, "12 A" and "P1" give "12 A, P1"; the street number is not
     * added here.
     */
    private fun setFullAddressPostalStreetNo(): String {
        var fullAddress = deliveryAddressEdit!!.text.toString()
        if ((addressPostalCode.isNullOrEmpty().not() && (addressStreetNo.isNullOrEmpty().not()))) {
            fullAddress += ", $addressPostalCode"
        } else if (addressPostalCode?.isNotEmpty() == true) {
            fullAddress += ", $addressPostalCode"
        }
        return fullAddress
    }

    /**
     * Opens a time chooser only with an availability response, a valid address, and either slots
     * or a brand that generates slots from the first available time. Seven-plus-day stores get the
     * schedule sheet and other stores get the time picker.
     */
    private fun openDeliveryTimeSlots() {
        val timeSlots = orderAvailabilityResponse?.deliveryTimeSlots
        if ((orderAvailabilityResponse != null && isAddressValid()) && (
                    (timeSlots?.isNotEmpty() == true) ||
                            (DraviviaAplication.getDraviviaAplicationInstance().brand
                                .shouldApplicationGenerateAvailableTimeSlots() &&
                                    orderAvailabilityResponse?.firstAvailableDeliveryTime
                                != null))) {
            // A missing required suite stops here after its own dialog.
            if (isSuiteAvailable()) {
                if (store.isDeliverySevenPlusDaysOrdering) {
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
            // Without a valid address the error follows the usual order. With a valid address, the
            // failure means no slots can be offered.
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
                CommonUtils.displayAlertDialog(
                    fragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.orders_delivery_not_available_error_message)
                )
            }

        }
    }

    /**
     * Builds the schedule sheet data. Dates 1 to deliveryMaxDaysOut days after today, as
     * yyyy-MM-dd keys minus off days, are the selectable future dates. Today's slots are added
     * only when the first key of the slot map is today.
     */
    private fun showScheduleOrderingTimePicker(
        deliveryMaxDaysOut : Int,
        firstAvailableDelivery : String
    ) {

        val formatDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val firstAvailableDate =
            LocalDateTime.parse(firstAvailableDelivery).toLocalDate()
        val today = LocalDate.now()
        val todayDate  = today.format(dtf)
        val deliveryOffDays = orderAvailabilityResponse!!.deliveryOffDays
        val deliveryTimeSlotsList = orderAvailabilityResponse!!.deliveryTimeSlots
        val validDateKeySet = ArrayList<String>()
        if (deliveryMaxDaysOut >= 1) {
            // When the first available date lies within the range, skip the days before it
            for (item in 1..deliveryMaxDaysOut) {
                // With a maximum of 5 days: a first available date on day 3 keeps days 3, 4 and 5,
                // while day 9 lies after day 6, so days 1 to 5 are all kept. Off days are dropped
                // in both cases.
                val daysOutDate = today.plusDays(item.toLong())
                val validDate = daysOutDate.format(dtf)
                if(firstAvailableDate.isEqual(today.plusDays((deliveryMaxDaysOut+1).toLong())) || firstAvailableDate.isBefore(today.plusDays((deliveryMaxDaysOut+1).toLong())) ){
                    if(!deliveryOffDays.contains(validDate)){
                        if(daysOutDate.isEqual(firstAvailableDate) || daysOutDate.isAfter(firstAvailableDate)){
                            validDateKeySet.add(validDate)
                        }
                    }
                }else{
                    if(!deliveryOffDays.contains(validDate)){
                        validDateKeySet.add(validDate)
                    }
                }
            }
        }

        // Only the first key of the slot map is compared with today.
        val selectedDeliveryTimeSlot = deliveryTimeSlotsList.keys.toTypedArray()[0]

        val scheduleWorkingHourList = deliveryTimeSlotsList[selectedDeliveryTimeSlot]
        if (scheduleWorkingHourList != null && selectedDeliveryTimeSlot == todayDate) {
            val scheduleTimeSlotList = ArrayList(scheduleWorkingHourList.toList())
            // ASAP is inserted as row 0, and onFinishScheduleTimeSelection relies on that
            // position.
            if (orderAvailabilityResponse!!.isDeliveryAsapAvailable) {
                val asapItemText =
                    (resources.getString(R.string.time_picker_item_as_soon_as_possible_text)
                            + CommonUtils.getFormattedAsapDuration(getContext(), false))
                val asapTimeSlot = TimeSlot()
                asapTimeSlot.setTime(asapItemText)
                asapTimeSlot.setValid(true)
                scheduleTimeSlotList.add(0, asapTimeSlot)
            }
            val scheduleTimeSlotData =
                ScheduleTimeSlotData(
                    selectedDeliveryTimeSlot,
                    scheduleTimeSlotList,
                    validDateKeySet,
                    orderAvailabilityResponse!!.isDeliveryAsapAvailable
                )
            if (orderAvailabilityResponse!!.deliveryDelayedMessage != null) {
                scheduleTimeSlotData.delayMessage = orderAvailabilityResponse!!.deliveryDelayedMessage
            }
            scheduleTimeSlotData.setAsapAvailable(orderAvailabilityResponse!!.isDeliveryAsapAvailable)
            // With ASAP offered and nothing chosen yet, row 0 (ASAP) becomes the default.
            if(orderAvailabilityResponse!!.isDeliveryAsapAvailable && selectedScheduleTimeSlotItemIndex == -1){
                selectedScheduleTimeSlotItemIndex = 0
            }
            scheduleTimeSlotData.defaultSelectedPosition = selectedScheduleTimeSlotItemIndex
            // The default date is today, or the date already chosen.
            if (selectedSchedulerTimeCalender == null) {
                scheduleTimeSlotData.defaultSelectedDate = todayDate
            } else {
                scheduleTimeSlotData.defaultSelectedDate =
                    formatDate.format(selectedSchedulerTimeCalender!!.getTime())
            }
            val fragmentManager = getFragmentManager()
            val orderByTimeDialog =  ScheduleOrderBottomSheet.newInstance(
                false, scheduleTimeSlotData,OrderManager.getOrderManagerInstance().address, store!!.storeId)
            // The sheet is shown only when a fragment manager is available, and this fragment
            // receives the selection.
            if (fragmentManager != null) {
                orderByTimeDialog.setTimeSlotSelectListener(this)
                orderByTimeDialog.show(fragmentManager, "time_picker_fragment_tag")
            }
        }else{
            setUpScheduleOrderingWithoutTodayData(validDateKeySet)
        }
    }

    /**
     * Shows the schedule sheet with future dates only: no today key, no slots and no default row.
     */
    private fun setUpScheduleOrderingWithoutTodayData(validDateKeySet: ArrayList<String>) {
        val fragmentManager = getFragmentManager()
        val scheduleTimeSlotData =
            ScheduleTimeSlotData(null,null, validDateKeySet,false)
        if (orderAvailabilityResponse!!.deliveryDelayedMessage != null) {
            scheduleTimeSlotData.delayMessage = orderAvailabilityResponse!!.deliveryDelayedMessage
        }
        scheduleTimeSlotData.setAsapAvailable(orderAvailabilityResponse!!.isDeliveryAsapAvailable)
        scheduleTimeSlotData.defaultSelectedPosition = -1

        val orderByTimeDialog =  ScheduleOrderBottomSheet.newInstance(
            false, scheduleTimeSlotData,OrderManager.getOrderManagerInstance().address, store!!.storeId)
        if (fragmentManager != null) {
            orderByTimeDialog.setTimeSlotSelectListener(this)
            orderByTimeDialog.show(fragmentManager, "time_picker_fragment_tag")
        }
    }

    /**
     * Returns the location area to its empty state: empty label, full-width layout, hidden options
     * and a cleared time.
     */
    private fun resetLocationData() {
        locationLabelTextView!!.setText(getString(R.string.location_empty))
        locationNameTextView!!.text = ""
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        locationLayout!!.setLayoutParams(params)
        resetOrderOptions()
        deliveryTimeEditText!!.setText(null)
    }

    /**
     * Shows the selected store: it sets up the store's order options, title, image and a layout
     * weight of 80 beside the image. Availability is checked here unless reorder or easy order
     * already checks it.
     */
    private fun setLocationData() {
        if (storeTitle != null) {
            checkForOrderOptions(inflatedView)
            locationLabelTextView!!.setText(getString(R.string.location))

            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                locationNameTextView!!,
                TextViewUtils.TextViewTypes.ORDER_SCREEN_PICKUP_LOCATION
            )
            if(DraviviaAplication.getDraviviaAplicationInstance().brand.isLocationTitleUppercase){
                locationNameTextView!!.setAllCaps(true)
            }

            locationNameTextView!!.text = CommonUtils.getFormattedText(storeTitle)
            imageLayout!!.visibility = View.VISIBLE
            updateLocationImage(storeImage)
            val params = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 80f
            )
            locationLayout!!.layoutParams = params


            if(!isReorder && !isEasyOrder){
                checkDeliveryAvailability()
            }
        }
    }

    private fun updateLocationImage(imageUrl: String?) {

        // With a URL, the spinner is hidden and the image shown once loading completes; without
        // one, the default image is shown at once.
        if (imageUrl != null) {

            ImageLoader.getInstance().displayImage(imageUrl, locationImageView, object : SimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    locationImageProgressBar!!.visibility = View.GONE
                    locationImageView!!.visibility = View.VISIBLE
                }
            })

        } else {

            locationImageView!!.setImageResource(R.drawable.default_image)
            locationImageView!!.visibility = View.VISIBLE
            locationImageProgressBar!!.visibility = View.GONE
        }
    }



    /**
     * Reuses the OrderManager's option info, so the name and title from selectOrderOption are kept
     * and only the typed information is added.
     */
    private fun saveOrderOptionInfo() {
        var orderOptionInfo : OrderOptionInfo? = OrderManager.getOrderManagerInstance().orderOptionDelivery
        if(orderOptionInfo == null){
            orderOptionInfo = OrderOptionInfo()
        }
        orderOptionInfo!!.information = orderOptionsEditText!!.text.toString()
        OrderManager.getOrderManagerInstance().orderOptionDelivery = orderOptionInfo
    }

    /**
     * Builds the option lists for the current store. It sorts the store's options by displayRank
     * in place, makes one key per option with the first marked, styles the views and applies
     * option 0; without options everything is hidden.
     */
    private fun checkForOrderOptions(view: View) {
        orderOptionsLayout = view.findViewById(R.id.layout_order_options_vehicle_info)
        orderOptionsTextView = view.findViewById(R.id.orderOptionsTextLbl)

        if (store != null && store!!.deliveryOrderOptions != null && store!!.deliveryOrderOptions.isNotEmpty()) {
            deliveryOptions = store!!.deliveryOrderOptions
            if (deliveryOptions!=null && deliveryOptions!!.isNotEmpty()) {
                deliveryOptions?.sortBy { it.displayRank }
                optionsKeys = mutableListOf()
                for ((index,options) in deliveryOptions!!.withIndex()) {
                    optionsKeys!!.add(OrderOptionsKeys(options.title, index == 0))
                }

                if (optionsKeys!!.isNotEmpty()) {

                    val orderOptionsTextView = view.findViewById<TextView>(R.id.orderOptionsLbl)
                    orderOptionsTitleTextView = view.findViewById(R.id.orderOptionsTxtSelection)
                    orderOptionsEditText = view.findViewById(R.id.orderOptionsEditText)

                    CommonUtils.setTextViewStyle(
                        requireActivity().applicationContext,
                        orderOptionsTextView,
                        TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
                    )

                    // A configured delivery label for the current language replaces the option
                    // heading.
                    val appConfig = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                    if (appConfig != null && appConfig.orderTypeLabels != null && appConfig?.orderTypeLabels?.delivery != null){
                        if (appConfig.orderTypeLabels.delivery.isNotEmpty()){
                            val deliveryLabel = appConfig.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]

                            if (deliveryLabel != null && deliveryLabel.isNotEmpty()){
                                orderOptionsTextView.text = resources.getString(R.string.order_delivery_order_instructions_config,
                                    deliveryLabel.lowercase(Locale.getDefault()))
                            }
                        }
                    }

                    CommonUtils.setTextViewStyle(
                        requireActivity().applicationContext,
                        this.orderOptionsTextView,
                        TextViewUtils.TextViewTypes.LABELS
                    )

                    CommonUtils.setTextViewStyle(
                        requireActivity().applicationContext,
                        orderOptionsEditText,
                        TextViewUtils.TextViewTypes.ORDER_SCREEN_VEHICLE_DETAILS
                    )

                    CommonUtils.setTextViewStyle(
                        requireActivity().applicationContext,
                        orderOptionsTitleTextView,
                        TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS
                    )


                    // Option 0 is applied by default for each store shown.
                    selectedOrderOptionId = 0
                    selectOrderOption()
                    if (optionsKeys!!.size > 1) {
                        viewOrderOption!!.visibility = View.VISIBLE
                    }
                    viewHideMoreIcon()
                }
            }

        }else{
            resetOrderOptions()
        }
    }

    /**
     * Hides the option row, the instructions and the field; each may still be null if options were
     * never set up.
     */
    private fun resetOrderOptions(){
        if(viewOrderOption != null){
            viewOrderOption?.visibility = View.GONE
        }
        if(orderOptionsTextView != null){
            orderOptionsTextView?.visibility = View.GONE
        }
        if(orderOptionsLayout != null){
            orderOptionsLayout?.visibility = View.GONE
        }
    }

    private fun viewHideMoreIcon() {
        if (optionsKeys!!.isNotEmpty()) {
            if (optionsKeys!!.size > 1) {
                imgMoreOrderMethod!!.visibility = View.VISIBLE
            } else {
                imgMoreOrderMethod!!.visibility = View.GONE
            }
        }
        else {
            imgMoreOrderMethod!!.visibility = View.GONE
        }

    }

    /**
     * Resolves the order time, stores it on the application instance and navigates. For example,
     * 9:05 gives requestedTime "0905", and requestedDate comes from getDayOfTheWeek for that
     * weekday.
     */
    private fun continueOrdering() {
        var scheduledOrderTime: Calendar? = null
        // Seven-plus-day stores use the schedule sheet time; other stores use the picker item's
        // date.
        if(store.isDeliverySevenPlusDaysOrdering) {
            scheduledOrderTime = selectedSchedulerTimeCalender
        }else if (selectedTimePickerItem != null) {

            scheduledOrderTime = selectedTimePickerItem!!.itemDate

        }

        // Use the current time when the time field shows "ASAP" or no time was selected
        if ((Pattern.compile(Pattern.quote("ASAP"), Pattern.CASE_INSENSITIVE)
                .matcher(deliveryTimeEditText!!.text.toString()).find()) or (scheduledOrderTime == null)
        ) {
            // "ASAP" anywhere in the time text, in any case, or no time at all means the current
            // time. The `or` evaluates both sides.
            scheduledOrderTime = Calendar.getInstance()
        } else {
            if (selectedTimePickerItem?.itemTitle != null) {
                if (selectedTimePickerItem!!.itemTitle.equals("ASAP", ignoreCase = true)) {
                    scheduledOrderTime = Calendar.getInstance()
                }
            }
        }
        val hrs = scheduledOrderTime!!.get(Calendar.HOUR_OF_DAY)
        val min = scheduledOrderTime[Calendar.MINUTE]
        var hrString = hrs.toString()
        var minString = min.toString()
        // Hours and minutes are zero-padded to two digits each.
        if (hrs < 10) {
             hrString = "0$hrs"
        }
        if (min < 10) {
             minString = "0$min"
        }
        val time = "$hrString$minString"
        val day = scheduledOrderTime[Calendar.DAY_OF_WEEK]
        val dayString = getDayOfTheWeek(day)
        DraviviaAplication.getDraviviaAplicationInstance().requestedTime = time
        DraviviaAplication.getDraviviaAplicationInstance().requestedDate = dayString

        // Navigation happens only while reDirectToMenuFlow is true. Easy order passes the picker
        // date; seven-plus-day stores pass null for ASAP text or else the scheduled calendar;
        // other stores navigate only when a picker item exists.
        if (reDirectToMenuFlow) {
            if (isEasyOrder) {
                ordersFragmentListener!!.onEasyOrderContinue(
                    OrderType.ORDER_TYPE_DELIVERY,
                    address,
                    if (selectedTimePickerItem != null) selectedTimePickerItem!!.itemDate else null
                )
            } else {
                // For ASAP no scheduled time is sent
                if (store.isDeliverySevenPlusDaysOrdering) {
                    if ((Pattern.compile(
                            Pattern.quote("ASAP"),
                            Pattern.CASE_INSENSITIVE
                        ).matcher(deliveryTimeEditText!!.text.toString()).find())
                    ) {
                        ordersFragmentListener?.onOrderMenuClicked(
                            OrderType.ORDER_TYPE_DELIVERY,
                            address,
                            null
                        )
                    } else {

                        ordersFragmentListener?.onOrderMenuClicked(
                            OrderType.ORDER_TYPE_DELIVERY,
                            address,
                            selectedSchedulerTimeCalender
                        )
                    }

                }
                if (!store.isDeliverySevenPlusDaysOrdering) {
                    if (selectedTimePickerItem != null) {
                        ordersFragmentListener!!.onOrderMenuClicked(
                            OrderType.ORDER_TYPE_DELIVERY,
                            address,
                            if (selectedTimePickerItem != null) selectedTimePickerItem!!.itemDate else null
                        )
                    }
                }
            }
        } else if (DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
            // After the form was applied, a signed-in user's address list is reloaded instead of
            // navigating.
            getAddressesList()
        }
        reDirectToMenuFlow = true
    }

    /**
     * Configures a new time picker. Without a slot map the picker gets the first available time,
     * off days, order hours, interval and processing time; otherwise it gets the slot map. Cached
     * headers and the current selection are passed back to it.
     */
    private fun showTimePickerDialog() {
        val fragmentManager = fragmentManager
        timePickerFragment = TimePickerFragment()
        timePickerFragment!!.setOrderType(OrderType.ORDER_TYPE_DELIVERY)
        timePickerFragment!!.setEasyOrder(isEasyOrder)
        timePickerFragment!!.setIsAsapSupported(orderAvailabilityResponse!!.isDeliveryAsapAvailable)
        timePickerFragment!!.setDelayedMessage(orderAvailabilityResponse!!.deliveryDelayedMessage)
        if(store != null){
            timePickerFragment!!.setIsShowTimeSlots(store.isShowDeliveryTimeSlots)
        }
        if ((orderAvailabilityResponse!!.deliveryTimeSlots == null) || orderAvailabilityResponse!!.deliveryTimeSlots.isEmpty()) {
            timePickerFragment!!.setFirstAvailableTime(orderAvailabilityResponse!!.firstAvailableDeliveryTime)
            timePickerFragment!!.setOffDays(orderAvailabilityResponse!!.deliveryOffDays)
            if (store != null) {
                if ((null != store.deliveryOrderHours) && !store.deliveryOrderHours.isEmpty()) {
                    timePickerFragment!!.setOrderHours(store.deliveryOrderHours)
                }
                timePickerFragment!!.setAvailabilityInterval(store.deliveryAvailabilityInterval)
                timePickerFragment!!.setProcessTime(store.deliveryProcessingTime)
            }
        } else {
            timePickerFragment!!.setOrderAvailableTimes(orderAvailabilityResponse!!.deliveryTimeSlots)
        }
        if (timePickerHeaderItems != null) {
            timePickerFragment!!.setTimePickerHeaderItems(timePickerHeaderItems!!)
        }
        if (selectedTimePickerItem != null) {
            timePickerFragment!!.setSelectedTimePickerItem(selectedTimePickerItem!!)
        }
        timePickerFragment!!.setTargetFragment(this, 0)
        if (fragmentManager != null) {
            timePickerFragment!!.show(fragmentManager, "time_picker_fragment_tag")
        }
    }



    /**
     * Adds up the slots of every date; for example, 3 slots on one date and 2 on another give 5. A
     * null map counts as 0.
     */
    private fun getTimeSlotCount(availableTimeSlots: Map<String?, Array<TimeSlot?>?>?): Int {
        if (availableTimeSlots == null) {
            return 0
        }
        var slotCount = 0
        for (timeSlot in availableTimeSlots.values) {
            slotCount += timeSlot!!.size
        }
        return slotCount
    }

    /**
     * Builds a picker item from the first slot of the map's first entry, joining the date key, "T"
     * and the slot time for getDate. It returns null if the map is null or empty or if that first
     * entry has no slots, and never looks at later entries.
     */
    private fun getFirstAvailableTimeSlot(availableTimeSlots: Map<String?, Array<TimeSlot?>?>?): TimePickerItem? {
        if (availableTimeSlots != null) {
            val allTimeSlots = availableTimeSlots.entries
            if (allTimeSlots.iterator().hasNext()) {
                val nextTimeSlot = allTimeSlots.iterator().next()
                val dateKey = nextTimeSlot.key
                val timeSlotEntry = nextTimeSlot.value
                if (timeSlotEntry != null && timeSlotEntry.isNotEmpty()) {
                    val timeSlotItem = TimePickerItem()
                    val slotPickerFragment = TimePickerFragment()
                    val slotItemDate = slotPickerFragment.getDate("$dateKey" + "T" + timeSlotEntry[0]!!.time)
                    timeSlotItem.itemDate = slotItemDate
                    timeSlotItem.itemTitle = slotPickerFragment.getItemTitle(slotItemDate)
                    timeSlotItem.displayTitle =
                        TimePickerFragment.getItemDisplayTitle(
                            slotItemDate,
                            activity as AppCompatActivity?
                        )
                    return timeSlotItem
                }
            }
        }
        return null
    }

    /**
     * Keeps the header list the picker built, so the next picker can reuse it.
     */
    override fun onTimePickerListItemCreated(timePickerHeaderItems: List<TimePickerHeaderItem?>) {
        this.timePickerHeaderItems = timePickerHeaderItems as MutableList<TimePickerHeaderItem>?
    }

    override fun appliedSelectedTime(selectedTimePickerItem: TimePickerItem) {
        onTimeSelected(selectedTimePickerItem)
    }

   /**
    * Stores the selection, null included. For a non-null item it shows the title (uppercased if
    * the brand asks), updates the open picker, clears the time when the address is blank, and
    * sends the broadcast.
    */
   private fun onTimeSelected(selectedTimePickerItem: TimePickerItem?) {
        this.selectedTimePickerItem = selectedTimePickerItem
        if (selectedTimePickerItem != null) {
            if (isEasyOrder) {
                // In easy order the title is shown only when the preset lets the user choose the
                // date or the time and the address is valid. An ASAP title clears the requested
                // fulfil time.
                if (presetOrderConfig != null && (presetOrderConfig!!.dateSelectionMode == TimeSelection.USER_SELECT.value || presetOrderConfig!!.timeSelectionMode == TimeSelection.USER_SELECT.value)) {
                    if (isAddressValid()) {
                        if(DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                            deliveryTimeEditText!!.setText(
                                getFormattedText(selectedTimePickerItem.displayTitle)
                                    .uppercase(Locale.getDefault())
                            )
                        }else{
                            deliveryTimeEditText!!.setText(getFormattedText(selectedTimePickerItem.displayTitle))
                        }
                    }
                    // ASAP has no requested fulfil time
                    if (selectedTimePickerItem.displayTitle.equals("ASAP", ignoreCase = true)) {
                        OrderManager.getOrderManagerInstance().setRequestedFulFillTime(null)
                    }
                }
            } else {
                // Outside easy order the title is shown only once coordinates are set.
                if (latLng != null) {
                    if(DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                        deliveryTimeEditText!!.setText(
                            getFormattedText(selectedTimePickerItem.displayTitle)
                                .uppercase(Locale.getDefault())
                        )
                    }else{
                        deliveryTimeEditText!!.setText(getFormattedText(selectedTimePickerItem.displayTitle))
                    }
                }
            }
            timePickerFragment?.updateSelectedTimeSlot(selectedTimePickerItem)
            clearTimeOnEmptyAddress()
            sendBroadcast()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back press sends the same broadcast as a time selection.
        sendBroadcast()
    }

    fun setOrdersFragmentListener(ordersFragmentListener: OrdersFragmentListener?) {
        this.ordersFragmentListener = ordersFragmentListener
    }

    /**
     * Checks whether delivery address holds valid content
     * @return: true if delivery address is valid
     */
    private fun isAddressValid(): Boolean
        {
            // Checks in this order: a hand edit, blank text, a first comma part without a digit,
            // distance, and receipt; each failing check sets the flags the error dialogs read. "12
            // A, B" passes the digit check, while "A, B" passes only when a street number was
            // typed.
            if (isTextWatcherEdited) {
                // A hand edit resets the distance flag, so the next error shown is not the
                // distance one.
                isInDeliveryDistance = true
                return false
            }
            if (deliveryAddressEdit!!.text.toString().trim { it <= ' ' }.length == 0) {
                addressIsEmpty = true
                addressIsReceived = false
                return false
            }
            val address = deliveryAddressEdit!!.text.toString().split(",").toTypedArray()
            val isAddressStartWithNumber = address[0].matches(".*\\d+.*".toRegex())
            if (!isAddressStartWithNumber) {
                // A street number received earlier makes the address valid
                addressStreetNo?.let {
                    // A typed street number returns true at once, before the distance and receipt
                    // checks.
                    if (it.isNotEmpty()) {
                        return true
                    }
                }
                addressHasStreetNumber = false
                addressIsEmpty = false
                return false
            }
            if (!isInDeliveryDistance) {
                addressIsEmpty = false
                return false
            }
            if (!addressIsReceived) {
                addressIsEmpty = false
                addressHasStreetNumber = true
                return false
            }

            addressHasStreetNumber = true
            addressIsEmpty = false
            return true
        }

    private fun isSuiteAvailable(): Boolean
        {
            // Shows its own dialog and fails only when the brand requires a suite and the field is
            // empty.
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSuiteNoRequired && aptOrSuiteEditText?.text.toString()
                    .equals("", ignoreCase = true)
            ) {
                CommonUtils.displayAlertDialog(
                    fragmentManager,
                    null,
                    CustomAlertDialogType.CUSTOM_ERROR,
                    resources.getString(R.string.order_delivery_suite_no_required_error)
                )
                return false
            }
            return true
        }

    private fun isTimeValid(): Boolean {

        // A blank time shows a message that uses the configured delivery label for the current
        // language when one exists.
        if (deliveryTimeEditText!!.text.toString().trim { it <= ' ' }.length == 0) {
            val config = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
            if (config != null && config.orderTypeLabels != null && config.orderTypeLabels.delivery != null
                && !config.orderTypeLabels.delivery.isEmpty()
            ) {
                val deliveryLabel =
                    config.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                if (deliveryLabel != null && deliveryLabel.length > 0) {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.order_delivery_empty_time_error_text_config, deliveryLabel)
                    )
                } else {
                    CommonUtils.displayAlertDialog(
                        fragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                        resources.getString(R.string.order_delivery_empty_time_error_text)
                    )
                }
            } else {
                CommonUtils.displayAlertDialog(
                    fragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    resources.getString(R.string.order_delivery_empty_time_error_text)
                )
            }
            return false
        }
        return true
    }

    override fun onResume() {
        // Clears the time before the base resume runs.
        clearTimeOnEmptyAddress()
        super.onResume()
    }

    private fun clearTimeOnEmptyAddress() {
        // A blank address clears the OrderManager's delivery time. In easy order the field is also
        // emptied, unless the preset fixes a time or uses ASAP.
        if (deliveryAddressEdit!!.text.toString().trim { it <= ' ' }.length == 0) {
            OrderManager.getOrderManagerInstance().deliveryTime = null
            if (isEasyOrder) {
                if (presetOrderConfig != null &&
                    !(presetOrderConfig!!.requestedFulfillTime != null || presetOrderConfig!!.timeSelectionMode == EasyCodeActivity.TimeSelection.ASAP.value)
                ) {
                    deliveryTimeEditText!!.setText(null)
                }
            }
        }
    }

    private fun startAutocompleteActivity() {

        val addressSearchIntent =
            Intent(
                this@OrdersDeliveryFragment.requireActivity(),
                AddressSearchActivity::class.java
            )
        addressDataLauncher.launch(addressSearchIntent)
    }

    /**
     * Row 0 on today with ASAP available is the ASAP row added in showScheduleOrderingTimePicker,
     * so the ASAP text is shown. Any other choice shows the formatted date and time.
     */
    override fun onFinishScheduleTimeSelection(selectedCalenderDate: Calendar, itemIndex: Int) {
        selectedScheduleTimeSlotItemIndex = itemIndex
        selectedSchedulerTimeCalender = selectedCalenderDate
        if (orderAvailabilityResponse!!.isDeliveryAsapAvailable
            && itemIndex == 0
            && isToday(selectedSchedulerTimeCalender)
        ) {
            val asSoonAsPossibleText = (resources.getString(R.string.time_picker_item_as_soon_as_possible_text)
                    + CommonUtils.getFormattedAsapDuration(context, false))
            deliveryTimeEditText!!.setText(asSoonAsPossibleText)
        } else {
            val timeSlotDisplayTitle =
                TimePickerFragment.getItemDisplayTitle(selectedCalenderDate, getActivity() as AppCompatActivity?)
            deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(timeSlotDisplayTitle))
        }
    }

    /**
     * Requests the signed-in client's saved addresses under a progress dialog. The observer passes
     * the result to onAddressListServiceSuccess or onAddressListError.
     */
    private fun getAddressesList() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            showProgressDialogBaseFrag(getString(R.string.prog_title_get_addresses_list))
            viewModel.getAddressList(SDKContext.getContextInstance().clientId)
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null
            )
        }
    }

    private fun onAddressListServiceSuccess(addressListResponse: AddressListResponse) {
        stopProgressDialogBaseFrag()
        addressesList = addressListResponse.deliveryAddressList
        setUpAddressesList()
    }

    private fun onAddressListError(error: DraviviaException) {
        stopProgressDialogBaseFrag()
        // Token errors return to the previous screen; otherwise a readable description is shown.
        // The 1008 status clears login data only when there is no description, and anything else
        // shows a generic error.
        if (error.errorDescription != null && (error.errorDescription.equals(
                "invalid_token",
                ignoreCase = true
            ) || error.errorDescription.equals(
                "unauthorized",
                ignoreCase = true
            ))
        ) {
            CommonUtils.goToBackOnAuthFailed(getActivity(), fragmentManager)
        } else if (error.getErrorDescription(getActivity()) != null) {
            CommonUtils.displayAlertDialog(
                fragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                error.getErrorDescription(getActivity())
            )
        } else if (error.statusCode == 1008) {
            CommonUtils.clearLoginCredentials(
                DraviviaAplication.getDraviviaAplicationInstance(),
                true
            )
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager, null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null
            )
        }
    }

    private fun setUpAddressesList() {
        // Builds the display list from aliased addresses and picks a selection. With [Home,
        // unnamed, Work] and addedNewAddressAlias "Work", pos is 2 and displayPos is 1, so
        // whereToAddressId becomes 2 and display row 1 is marked.
        if (addressesList != null && !addressesList!!.isEmpty()) {
            addressDisplayList = ArrayList()
            var pos = 0
            var posToSelect = 0
            var displayPos = 0
            var displayPosToSelect = 0
            for (address in addressesList!!) {
                if (address.addressAlias != null) {
                    addressDisplayList!!.add(AddressOption(address, false))
                    if (addedNewAddressAlias != null && addedNewAddressAlias == address.addressAlias) {
                        posToSelect = pos
                        displayPosToSelect = displayPos
                    }
                    displayPos++
                }
                pos++
            }
            val addressesListSize = addressesList?.size ?: -1
            // A single saved address is applied automatically unless the location was changed by
            // hand, an address was already applied, or stored data was restored.
            if (addressesList != null && addressesListSize == 1) {
                if (!(requireActivity() as OrdersTabActivity).isLocationManuallyChanged()
                    && !isAddressApplied
                    && !DraviviaAplication.getDraviviaAplicationInstance().isInitialAddressSetFromSharedPreferanceSavedData()
                ) {
                    whereToAddressId = 0
                    selectAddress()
                }
            }
            // Selection priority: the single address, then the newly added alias, then an address
            // at the current delivery coordinates.
            if (addressesList != null && addressesListSize == 1
                && !isAddressApplied
                && !DraviviaAplication.getDraviviaAplicationInstance().isInitialAddressSetFromSharedPreferanceSavedData()
            ) {
                whereToAddressId = 0
                if (addressDisplayList != null) {
                    addressDisplayList!!.getOrNull(0)?.isSelected = true
                }
            } else if (posToSelect != 0) {
                whereToAddressId = posToSelect
                if (addressDisplayList != null) {
                    addressDisplayList!![displayPosToSelect].isSelected = true
                }
            } else if (OrderManager.getOrderManagerInstance().deliveryLatLng != null) {
                if (addressesList != null) {
                    // Coordinates are rounded to 7 decimals before comparing; for example,
                    // 12.345678912 becomes 12.3456789. pos counts only aliased addresses, so it
                    // indexes the display list.
                    pos = 0
                    // Mark the saved address matching the current delivery location, compared at 7 decimals
                    for (address in addressesList!!) {
                        if (address.addressAlias != null && (address.lat
                                    == (OrderManager.getOrderManagerInstance()
                                .deliveryLatLng.latitude * 10000000).roundToInt() / 10000000.0)
                            && address.lon
                            == (OrderManager.getOrderManagerInstance()
                                .deliveryLatLng.longitude * 10000000).roundToInt() / 10000000.0
                        ) {
                            if (addressDisplayList != null) {
                                addressDisplayList!![pos].isSelected = true
                            }
                        }
                        if (address.addressAlias != null) pos++
                    }
                }
            }
        }
    }

    /**
     * Applies saved address whereToAddressId: it shows the address, copies it to the OrderManager
     * and the application instance, and marks it valid. It then checks availability for a fixed
     * store, or looks up stores at its coordinates.
     */
    private fun selectAddress() {
        val address = addressesList!![whereToAddressId]
        val addressTitle = createAddressStringFromAddressObject(address)
        addressAlias = address.addressAlias
        latLng = LatLng(address.lat, address.lon)
        setTextDeliveryAddressEditText(addressAlias, addressTitle)
        aptOrSuiteEditText!!.setText(address.aptSuite)
        addressIsReceived = true
        this.address = address
        OrderManager.getOrderManagerInstance().deliveryLatLng = latLng
        OrderManager.getOrderManagerInstance().address = address
        OrderManager.getOrderManagerInstance().addressAlias = addressAlias
        DraviviaAplication.getDraviviaAplicationInstance().deliveryLatLng = latLng
        addressIsEmpty = false
        isCheckedSaveAddress = true
        addressHasStreetNumber = true
        addressIsReceived = true
        isTextWatcherEdited = false
        if (isReorder || isEasyOrder) {
            OrderManager.getOrderManagerInstance().selectedStore = this.store
            (requireActivity() as OrdersTabActivity).orderDeliveryStore = this.store
            checkDeliveryAvailability()
        } else {
            val deliveryLocation = Location("delivery")
            // A location at the chosen coordinates is passed on.
            deliveryLocation.latitude = latLng!!.latitude
            deliveryLocation.longitude = latLng!!.longitude
            getDeliveryLocation(deliveryLocation)
        }
    }


    /**
     * Joins street1, street2, city and country with ", ", skipping empty parts. For example, "12
     * A", empty, "C" and "K" give "12 A, C, K".
     */
    private fun createAddressStringFromAddressObject(address: Address): String {
        var addressTitle = ""
        if (!CommonUtils.isStringEmpty(address.street1)) {
            addressTitle = address.street1
        }
        if (!CommonUtils.isStringEmpty(address.street2)) {
            addressTitle += ", " + address.street2
        }
        if (!CommonUtils.isStringEmpty(address.city)) {
            addressTitle += ", " + address.city
        }
        if (!CommonUtils.isStringEmpty(address.country)) {
            addressTitle += ", " + address.country
        }
        return addressTitle
    }

    /**
     * Completes the working address before it is saved or used. It drops the id, writes the typed
     * street number and postal code, sets an alias and the suite, and uses the state when the city
     * is empty. The address must be non-null.
     */
    private fun setAddressData() {

        address!!.addressId = null
        // With MAP_BOX the number is put before street1, so "12" and "A" give "12 A"; with other
        // clients street1 becomes just "12".
        if (addressStreetNo != null && addressStreetNo!!.length > 0) {
            if (AppConfigs.getPlaceClientType() == IBrandProperties.PlaceClientType.MAP_BOX) {
                if (address!!.street1 != null && address!!.street1.length > 0) {
                    address!!.street1 =
                        addressStreetNo + " " + address?.street1
                } else address!!.street1 = addressStreetNo
            } else address!!.street1 = addressStreetNo
        }
        if (addressPostalCode != null && addressPostalCode!!.length > 0) {
            address!!.postalCode = addressPostalCode
        }
        if (addressAlias == null || addressAlias!!.length == 0) {
            address!!.addressAlias = address!!.street1 + " " + address!!.street2
        } else address!!.addressAlias = addressAlias
        address!!.aptSuite = aptOrSuiteEditText!!.text.toString()
        if (address!!.city == null || address!!.city.length == 0) {
            address!!.city = address!!.state
        }
    }

    companion object {
        /**
         * @return if delivery info is present return String of the delivery address, other wise empty string
         */
        @JvmStatic
        fun getFormattedDeliveryAddress(deliveryInfo: DeliveryInfo?): String {
            // With street1 "12 A", street2 null, city "C", state null and postal "P1", the builder
            // holds "12 A, C, null, P1". Removing ", null" leaves "12 A, C, P1", and null delivery
            // info gives an empty string.
            val address = deliveryInfo?.deliveryAddress
            var deliveryAddress = StringBuilder()
            if (address != null) {
                deliveryAddress.append(address.street1)
                if (address.street2 != null) {
                    deliveryAddress.append(" ").append(address.street2)
                }
                deliveryAddress.append(", ")
                    .append(address.city).append(", ").append(address.state).append(", ").append(address.postalCode)
            }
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

            // The clone leaves the caller's calendar unchanged. Both calendars are set to midnight
            // and compared with Calendar.equals, which also compares settings such as the time
            // zone. A null date is never today.
            if (dateSelected != null) {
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

    /**
     * Clears every trace of the address: shown text, list selection, working and shared
     * coordinates, and flags. addressIsEmpty is left true, so the next validation reports an empty
     * address. An open form is dismissed, and only then is the location area reset outside reorder
     * and easy order.
     */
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
                if(!isReorder && !isEasyOrder) resetLocationData()
            }
        }
    }

    /**
     * Completes the address with setAddressData and sends it as a one-item add request. The status
     * observer calls onAddAddressSuccess or onAddAddressError, and both of them continue ordering.
     */
    private fun addNewAddress() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            showProgressDialogBaseFrag(getString(R.string.prog_title_add_new_address))
            setAddressData()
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
        // Reached after setAutocompleteAddress cleared reDirectToMenuFlow, so this call reloads
        // the address list instead of navigating.
        continueOrdering()
    }

    /**
     * Handles proceeding flow when add address fails
     */
    fun onAddAddressError(error: DraviviaException) {
        stopProgressDialogBaseFrag()
        if (error.getErrorDescription(getActivity()) != null) {
            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(getActivity()))
        } else if (error.getStatusCode() == 1008) {
            CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), true)
        } else {
            CommonUtils.displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null)
        }
        // Ordering continues even after a failed save.
        continueOrdering()
    }
    /**
     * Starts a store lookup around the location: the first page with the brand's page size, plus
     * the catering and custom catalog flags, with the order type set to delivery. Offline or on an
     * error, the address is cleared.
     */
    private fun getDeliveryLocation(location: Location?) {

        // Stored first, so getLocationToDistance can sort by it when the result arrives.
        deliveryLocation = location
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            val appConfig = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
            try {
                //Call for store with delivery location
                showProgressDialogBaseFrag(getString(R.string.prog_title_load_store))

                val paging = Paging()
                paging.setCount(DraviviaAplication.getDraviviaAplicationInstance().brand.getLocationStoreCountPerPage())
                paging.setCurrentPage(0)
                val custom = DraviviaAplication.getDraviviaAplicationInstance().brand.supportCustomCatalogConfigs() && appConfig != null && appConfig.customCatalog != null && appConfig.customCatalog.isIsActive

                OrderManager.getOrderManagerInstance().setOrderType(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)
                viewModel.getLocations(StoresRequest(paging, location, 200000, isCatering, custom, true))
            } catch (ex: DraviviaException) {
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
        // Sorts the stores by distance from getLocationToDistance and takes the first one that
        // accepts delivery and is within its radius. It becomes the selected and delivery store,
        // and the activity is told the location changed through an address. No match means out of
        // range.
        if (storesResponse!!.stores != null && !storesResponse.stores!!.isEmpty()) {
            var isValidLocation = false

            //Sort stores based on closest distance
            val storeSortUtil = StoreSortUtil(storesResponse.stores, null, getLocationToDistance())
            val storesList = storeSortUtil.stores

            if (!isValidLocation) {

                // Takes the closest store that accepts delivery and is within its delivery radius.
                for (store in storesList) {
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

            if (store != null && isValidLocation) {
                setLocationData()
            } else {
                handleOutOfRangeAddressSelection()
            }

        } else {
            handleOutOfRangeAddressSelection()
        }
    }

    /**
     * check customer is deliverable locations and delivery orders accepted
     *
     * @param storesResponse
     */
    private fun checkAddressValidForSelectedLocation(storesResponse: StoresResponse?) {
        // Succeeds only when the current store is in the results, accepts delivery and is within
        // its radius; availability is then checked.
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
                handleOutOfRangeAddressSelection()
            }

        } else {
            handleOutOfRangeAddressSelection()
        }
    }

    private fun handleOutOfRangeAddressSelection() {
        // Clears the address and shows the out-of-range message, using the delivery-only wording
        // when the order pager has exactly one page.
        resetAddressData()
        var deliveryOutOfRangeString = getString(R.string.orders_delivery_not_in_delivery_distance_error_message)
        val pagerAdapter = (requireActivity() as OrdersTabActivity).orderPagerAdapter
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
        // Falls back to the last known location, then the app default, when no delivery location
        // exists or it is at 0,0.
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
            // Null when the fragment is not attached.
            if (!isAdded) {
                return null
            }
            return LocationUtil.getInstance().currentLocation
        }

    private fun initializeAccessibility() {
        // Reads the time row as its time text; for example, "6:30 PM*" becomes "6:30 PM, mandatory
        // button". An empty field reads the delivery time label.
        layoutDeliveryTime?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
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
                        getString(R.string.accessibility_delivery_time)
                    }
                }
                info.text = label
            }
        }

        // orderOptionsLayout is non-null here only if setLocationData already ran in onCreateView.
        // The "*" in the hint is read as the mandatory word, and the typed value is appended.
        orderOptionsLayout?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val accessibilityMandatory = getString(R.string.accessbility_mandatory)

                var label = orderOptionsEditText?.hint.toString().replace("*", accessibilityMandatory)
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

    /**
     * Treats a change whose length differs by exactly one as a hand edit; typing one letter gives
     * before 0 and count 1. Setting a longer string at once differs by more, so it is not flagged.
     */
    private inner class DeliveryTextWatcher(private val view: View) :
        TextWatcher {
        var edited = false
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            Log.v(TAG, "[DeliveryTextWatcher::onTextChanged]" + "Text:" + charSequence + "::" + "Count:" + count)
            if (abs(count - before) == 1) {
                this.edited = true
                isTextWatcherEdited = true
            }
        }

        override fun afterTextChanged(editable: Editable) {
            Log.v(TAG, "[DeliveryTextWatcher::afterTextChanged]" + "Text:" + editable + "::" + "Count:" + editable.length)
            // After every change the check that matches this field's id runs. In this fragment
            // only the form's address field uses this watcher.
            when (view.id) {
                R.id.order_delivery_address_auto_complete_text_view -> isAddressValid()
                R.id.order_delivery_time_edit_text -> isTimeValid()
            }
        }
    }
}
