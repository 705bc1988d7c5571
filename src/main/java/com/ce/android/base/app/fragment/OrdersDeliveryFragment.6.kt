package com.ce.android.base.app.fragment

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.EasyCodeActivity
import com.ce.android.base.app.activity.OfficeOrderingActivity
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Objects

/**
 * Delivery tab of the ordering screen. It picks up flags and preset easy-order settings from the
 * arguments, restores a saved or current address, and checks the address, suite, time and order
 * options before ordering continues.
 */
class OrdersDeliveryFragment : OrdersBaseFragment(),
    TimePickerFragment.TimePickerFragmentListener,
    ScheduleOrderBottomSheet.TimeSlotSelectListener {
    private var latLng: LatLng? = null
    private var address: Address? = null
    private var addressAlias: String? = null
    private var isFromOrderNow = false
    private var addressIsReceived = false
    private var isReorder = false
    private var isEasyOrder = false
    private var isCatering = false
    private var isChangePickupTimeFlow = false
    private var addressIsEmpty = false
    private var isOrderPreparationErrorFlow = false
    private lateinit var activity: WeakReference<Activity>
    private lateinit var inflatedView: View
    private var presetOrderConfig: PresetOrderConfig? = null
    private var layoutDeliveryTime: LinearLayout? = null
    private var deliveryTimeEditText: EditText? = null
    private var selectedTimePickerItem: TimePickerAdaptor.TimePickerItem? = null
    private var isInDeliveryDistance = false
    private var aptOrSuiteEditText: EditText? = null
    private var deliveryAddressEdit: EditText? = null
    private var deliveryTimeProgressBar: ProgressBar? = null
    private var orderOptionsEditText: EditText? = null
    private var orderOptionsErrorMessage: String? = null
    private var orderOptionsLayout: LinearLayout? = null
    private var ordersFragmentListener: OrdersFragmentListener? = null
    private var addressHasStreetNumber = false
    private var isVisibleAddressOption = false
    private var isVisibleSaveOption = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflatedView = inflater.inflate(R.layout.order_delivery_layout_material, container, false)
        // For stores that take orders elsewhere, the delivery form is hidden and the store's own
        // text is shown. Newlines become <br> before link parsing, and LinkMovementMethod makes
        // the links in the text tappable.
        if (store != null && store!!.isExternalOrderingEnabled) {
            inflatedView.findViewById<View>(R.id.deliveryDetails).visibility = View.GONE
            val externalLocationText = inflatedView.findViewById<TextView>(R.id.externalLocationText)
            CommonUtils.setTextViewStyle(requireActivity().applicationContext, externalLocationText, TextViewUtils.TextViewTypes.ORDER_SCREEN_PICKUP_LOCATION)
            externalLocationText.text = getParsedLinks(store!!.externalOrderingText.replace("\n", "<br>"))
            externalLocationText.movementMethod = LinkMovementMethod.getInstance()
            externalLocationText.visibility = View.VISIBLE
        }


        // Each flag is read only when its key is present. A missing key keeps the false default.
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
        init(inflatedView)
        val orderDeliveryMainLayout = inflatedView.findViewById<LinearLayout>(R.id.order_delivery_main_layout)
        // The change-pickup-time flag counts only for brands whose default order type is pickup.
        // For other brands it stays false even if the argument is set.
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
        // The hint is replaced only when a non-empty delivery label exists for the current
        // language code. Otherwise the layout's own hint stays.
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

            // Easy order with a preset config. A preset delivery address is handled in the first
            // branch. The else-if branch only locks the time.
            if (isEasyOrder && presetOrderConfig != null) {
                // A preset delivery address locks the address (and a fixed time) for this order
                if ((presetOrderConfig!!.orderType == null || presetOrderConfig!!.orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY.toString()) && presetOrderConfig!!.deliveryInfo != null && presetOrderConfig!!.deliveryInfo.deliveryAddress != null) {
                    setTextDeliveryAddressEditText(
                        "",
                        getFormattedDevilryAddress(presetOrderConfig!!.deliveryInfo)
                    )
                    deliveryAddressEdit!!.isEnabled = false
                    isVisibleAddressOption = false
                    isVisibleSaveOption = false
                    // The suite is locked only when the preset has a non-empty value. An empty or
                    // missing suite leaves the field editable.
                    if (presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite != null) {
                        if (!TextUtils.isEmpty(presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite)) {
                            aptOrSuiteEditText!!.setText(presetOrderConfig!!.deliveryInfo.deliveryAddress.aptSuite)
                            aptOrSuiteEditText!!.isEnabled = false
                        }
                    }
                    // Marks the address as received so the continue button does not report a wrong
                    // address for the preset.
                    addressIsReceived = true
                    // The preset coordinates are written to both OrderManager and the application,
                    // so later lookups use the preset location.
                    OrderManager.getOrderManagerInstance()
                        .deliveryLatLng = LatLng(presetOrderConfig!!.deliveryInfo.deliveryAddress.lat, presetOrderConfig!!.deliveryInfo.deliveryAddress.lon)
                    OrderManager.getOrderManagerInstance()
                        .setAddress(presetOrderConfig!!.deliveryInfo.deliveryAddress)
                    DraviviaAplication.getDraviviaAplicationInstance()
                        .setDeliveryLatLng(OrderManager.getOrderManagerInstance().deliveryLatLng)

                    // The time is locked only when both the date and time modes are FIXED and a
                    // requested time is present.
                    if (presetOrderConfig!!.dateSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value) {
                        if (presetOrderConfig!!.timeSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value) {
                            if (presetOrderConfig!!.requestedFulfillTime != null) {
                                deliveryTimeEditText!!.isEnabled = false
                                layoutDeliveryTime!!.isEnabled = false
                                selectedTimePickerItem = TimePickerAdaptor.TimePickerItem()
                                val locale = Locale.getDefault()
                                // The pattern has no zone, so the time is read in the device's
                                // default time zone. A string without seconds fails to parse.
                                // Trailing text after the seconds is ignored.
                                val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale)
                                try {
                                    val deliveryDate = Calendar.getInstance()
                                    deliveryDate.time = Objects.requireNonNull(fmt.parse(presetOrderConfig!!.requestedFulfillTime))
                                    selectedTimePickerItem!!.itemDate = deliveryDate
                                    // The picker item gets its date either way, but the field
                                    // shows it only when the address is valid.
                                    if (isAddressValid()) {
                                        deliveryTimeEditText!!.setText(CommonUtils.getFormattedText(OfficeOrderingActivity.getItemDisplayTitle(selectedTimePickerItem!!.itemDate, getActivity())))
                                    }
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                } else if (((presetOrderConfig!!.dateSelectionMode == "FIXED" ||
                            presetOrderConfig!!.dateSelectionMode == "TODAY") && (presetOrderConfig!!.timeSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value && presetOrderConfig!!.requestedFulfillTime != null)) || presetOrderConfig!!.timeSelectionMode == EasyCodeActivity.TimeSelection.ASAP.value
                ) {
                    // With no requested time, the mode value itself is shown as the field text.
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
                    // The date is taken from the config held by OrderManager, not from the one
                    // read from the arguments.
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

        // Same language lookup as the hint. Here the label is lowercased with the default locale
        // and put into the section title.
        if (appConfigsResponse != null && appConfigsResponse.orderTypeLabels != null && appConfigsResponse.orderTypeLabels.delivery != null && !appConfigsResponse.orderTypeLabels.delivery.isEmpty()) {
            val localisedText =
                appConfigsResponse.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
            if (localisedText != null && localisedText.isNotEmpty()) {
                orderDeliveryTimeTextView.text =
                    resources.getString(R.string.order_delivery_time_text_config, localisedText.lowercase(Locale.getDefault()))
            }
        }

        // The order value limit message appears only when the store has a non-empty display
        // message.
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
        // Saved addresses are fetched only when the brand enables them and a user session exists.
        // Otherwise the address option stays hidden.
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
        // Both the row and the field open the time slots, so a tap on either one works.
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
        // The address saved in preferences is applied once per application instance. The flag set
        // at the end of this block stops it being applied again when the view is recreated.
        val deliveryAddressData =
            sharedPreferences.getString("delivery_address_key", null)
        val deliveryAddressAlias = sharedPreferences.getString("delivery_address_alias_key", null)
        if (deliveryAddressData != null && !DraviviaAplication.getDraviviaAplicationInstance().isInitialAddressSetFromSharedPreferanceSavedData) {
            val gson = Gson()
            addressAlias = deliveryAddressAlias
            address = gson.fromJson(deliveryAddressData, Address::class.java)
            val deliveryAddress = createAddressStringFromAddressObject(address!!)
            OrderManager.getOrderManagerInstance().setAddress(address)
            OrderManager.getOrderManagerInstance().setFullAddress(deliveryAddress)

            // A null alias is passed as an empty string.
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
                // The location's coordinates are replaced with the saved address's before the
                // delivery location lookup.
                val location = LocationUtil.getInstance().currentLocation
                location.latitude = latLng!!.latitude
                location.longitude = latLng!!.longitude
                getDeliveryLocation(location)
            }
            DraviviaAplication.getDraviviaAplicationInstance().setInitialAddressSetFromSharedPreferanceSavedData(true)
        } else {
            // No saved address, or it was already applied: the image is hidden and the location
            // layout is weighted to fill the row.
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
        // The address is re-read from OrderManager at tap time, so an address chosen after the
        // view was built is the one that gets checked.
        orderDeliveryContinueButton.setOnClickListener {
            address = OrderManager.getOrderManagerInstance().address
            if (isAddressValid() && address != null) {
                OrderManager.getOrderManagerInstance().fullAddress = setFullAddressPostalStreetNo()

                // Checks run in a fixed order: address, then suite, then time, then order options.
                // Ordering continues only when all of them pass.
                if (isSuiteAvailable()) {
                    // An empty suite clears only OrderManager's value. The address object keeps
                    // any suite it already had.
                    if (aptOrSuiteEditText!!.text.isNotEmpty()) {
                        address!!.aptSuite = aptOrSuiteEditText!!.text.toString()
                        OrderManager.getOrderManagerInstance().aptSuite = aptOrSuiteEditText!!.text.toString()
                    } else {
                        OrderManager.getOrderManagerInstance().aptSuite = ""
                    }
                    if (isTimeValid()) {
                        // Order options only matter while their layout is visible. If an error
                        // message is configured, the input is mandatory. If not, it is optional
                        // and saved only when non-empty.
                        if (orderOptionsLayout != null && orderOptionsLayout!!.visibility == View.VISIBLE) {
                            if (orderOptionsErrorMessage != null) {
                                // Trimming drops spaces and control characters, so whitespace-only
                                // input counts as empty and shows the error.
                                if (orderOptionsEditText!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                                    saveOrderOptionInfo()
                                    // Without a listener the tap saves the options but does not
                                    // continue.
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
                                if (orderOptionsEditText!!.text.toString().isNotEmpty()) {
                                    saveOrderOptionInfo()
                                }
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
                // Error precedence: empty address first, then outside delivery distance, then
                // missing street number, then address not received. Anything else falls back to
                // the empty-address message.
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
        // The "or" divider is hidden together with the browse button so no lone separator is left.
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

        // The change-pickup-time flow also hides browsing, whatever the brand setting is.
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
        // An existing delivery location in OrderManager refills the fields. Because this runs
        // after the preferences restore, it takes precedence. Easy orders are skipped so their
        // preset address is kept.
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
        // For reorders and easy orders the location is set even if the store does not accept
        // delivery. Otherwise it is set only for stores that accept delivery.
        if ((isReorder || isEasyOrder) && store != null) {
            // When coming from "order now", the location is set only if the user changed it by
            // hand. The cast requires the host to be an OrdersTabActivity.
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
        // Closing the address bottom sheet resets the address data.
        setCloseAddressBottomSheetListener {
            this@OrdersDeliveryFragment.resetAddressData()
        }
        initializeAccessibility()
        // Observers are registered last so every view they update has already been set up.
        observeAddressListLiveData()
        observeAddAddressStatus()
        observeLocations()
        observeLocationDetailDetails()
        return inflatedView
    }
}
