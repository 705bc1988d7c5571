/*
 * Drives the pickup step of ordering: it shows the chosen store, the store's pickup options with
 * an optional free-text field, and a pickup-time field whose text gates the continue button. Each
 * resume either fills in a fixed easy-order time or requests availability. The availability
 * callback stores the response, may preselect an ASAP entry or the first slot, and for
 * default-pickup brands may go straight on to the menu. Tapping the time field opens a single-day
 * TimePickerFragment or, for stores taking orders several days out, a ScheduleOrderBottomSheet,
 * and both report back through the listener methods here. Continuing checks the option field and
 * the time text, writes the requested time and weekday to the application instance and hands off
 * to OrdersFragmentListener.
 */
package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.EasyCodeActivity
import com.ce.android.base.app.activity.OfficeOrderingActivity
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.adapters.PickupMethodAdapter
import com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerHeaderItem
import com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerItem
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.model.ScheduleTimeSlotData
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes
import com.ce.android.base.app.util.ViewModelUtils
import com.facebook.FacebookSdk
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.TimeSlot
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.data.jackson.payment.OrderOptionInfo
import com.dravivia.sdk.data.jackson.stores.OrderMethods
import com.dravivia.sdk.data.jackson.stores.OrderOptions
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

/**
 * Implements both picker callbacks, so the single-day picker (appliedSelectedTime,
 * onTimePickerListItemCreated) and the schedule bottom sheet (onFinishScheduleTimeSelection)
 * report their choices back here. The choices are kept in this fragment's own fields and are not
 * read from the pickers later.
 */
class OrdersPickupFragment : OrdersBaseFragment(),
    TimePickerFragment.TimePickerFragmentListener,
    ScheduleOrderBottomSheet.TimeSlotSelectListener {

    /**
     * Assigned in onCreateView. Each view below is looked up in this view on every read, so none
     * may be read before inflation.
     */
    private lateinit var inflatedView: View
    /**
     * Its text is replaced by a config-driven label when one exists for the current language.
     * onTimeSelected reuses whatever text it holds as the start of the screen-reader description.
     */
    private val pickupLbl get() = inflatedView.findViewById<TextView>(R.id.pickupTextLbl)
    private val rootLinearLayout get() = inflatedView.findViewById<LinearLayout>(R.id.container)
    private val viewPickupLocation
        get() = inflatedView.findViewById<LinearLayout>(
            R.id.layout_pickup_location
        )
    /**
     * Row that opens the pickup-option bottom sheet. setupPickupMethodOptions only makes it
     * visible when the store has more than one pickup option.
     */
    private val viewPickupMethod
        get() = inflatedView.findViewById<LinearLayout>(
            R.id.layout_pickup_method
        )

    /**
     * Shown in place of pickupTimeEditText while onOrderTimeProgressListener reports a request in
     * progress.
     */
    private val pickupTimeProgressBar get() = inflatedView.findViewById<ProgressBar>(R.id.pickup_time_progress_bar)

    /**
     * Hidden, with externalLocationTextview shown instead, when the store uses external ordering.
     */
    private val pickupDetails get() = inflatedView.findViewById<LinearLayout>(R.id.pickupDetails)

    private val externalLocationTextview get() = inflatedView.findViewById<TextView>(R.id.externalLocationText)
    /**
     * Filled from store.pickupOrderValueLimits only when that object is present; otherwise it is
     * left as the layout defines it.
     */
    private val pickupLimitLbl get() = inflatedView.findViewById<TextView>(R.id.pickupOptionsLimitLbl)
    private val orTextView get() = inflatedView.findViewById<TextView>(R.id.order_pickup_or_text_view)
    /**
     * Its text acts as the chosen-time state when continuing. checkOrderingRequiredSettings only
     * tests that it is non-empty, continueOrdering searches it for "ASAP", and the accessibility
     * delegate reads it aloud.
     */
    private val pickupTimeEditText get() = inflatedView.findViewById<EditText>(R.id.pickupTime)
    private val layoutPickupTime get() = inflatedView.findViewById<LinearLayout>(R.id.layout_pickup_time)
    /**
     * Its click handler checks the option field, when that field is visible, before running
     * checkOrderingRequiredSettings.
     */
    private val continueButton get() = inflatedView.findViewById<MaterialButton>(R.id.order_pickup_continue_button)
    private val browseMenuButton get() = inflatedView.findViewById<MaterialButton>(R.id.order_pickup_browse_menu_button)
    private val orLayout get() = inflatedView.findViewById<LinearLayout>(R.id.or_layout)
    private val progressImage get() = inflatedView.findViewById<ProgressBar>(R.id.progress_image_view)
    private val txtTitleStoreLbl get() = inflatedView.findViewById<TextView>(R.id.text_store_title_lbl)
    private val txtTitleStore get() = inflatedView.findViewById<TextView>(R.id.text_store_title)
    private val imageViewStore get() = inflatedView.findViewById<ImageView>(R.id.image_view_store)
    private val orderOptionsTitleTextView get() = inflatedView.findViewById<TextView>(R.id.orderOptionsLbl)
    private val orderOptionsTxtSelection
        get() = inflatedView.findViewById<TextView>(R.id.orderOptionsTxtSelection)
    private val orderOptionsTextView get() = inflatedView.findViewById<TextView>(R.id.orderOptionsTextLbl)
    /**
     * Free text for the selected option's informationField. saveOrderOptionInfo copies it
     * untrimmed into OrderManager's pickup option info, and updatedPickupMethodView clears it
     * every time it runs.
     */
    private val vehicleDetailsEdit get() = inflatedView.findViewById<EditText>(R.id.vehileDetailsEditText)
    private val vehicleDetailsLbl get() = inflatedView.findViewById<TextView>(R.id.vehileDetailsLbl)
    /**
     * Its visibility switches option-field checking on or off. The continue handler checks the
     * field only while this layout is VISIBLE, and updatedPickupMethodView makes it visible
     * exactly when the selected option has a non-empty informationField.
     */
    private val vehicleDetailsLayout
        get() = inflatedView.findViewById<LinearLayout>(
            R.id.layout_order_options_vehicle_info
        )

    private val imgMoreOrderMethodPickup get() = inflatedView.findViewById<ImageView>(R.id.img_more_order_method_pickup)
    /**
     * Used only in the order-preparation-error flow to fetch location details; the result arrives
     * through observeLocationDetailDetails.
     */
    private lateinit var viewModel: OrderTypeSelectionViewModel
    /**
     * While this is null, continueOrdering and the browse-menu button do nothing, so the host must
     * set it before the user can move on.
     */
    private var ordersFragmentListener: OrdersFragmentListener? = null
    /**
     * The most recently shown single-day picker. onTimeSelected pushes each new selection back to
     * it through updateSelectedTimeSlot.
     */
    private var timePickerFragment: TimePickerFragment? = null
    /**
     * The chosen time for stores without multi-day scheduling and for easy orders. An itemDate of
     * null marks an ASAP entry built in onCheckAvailabilityReceived, which continueOrdering
     * replaces with the current time.
     */
    private var selectedTimePickerItem: TimePickerItem? = null
    private var isContinueButtonTapped = false
    /**
     * The header list last reported by a picker, handed to each new TimePickerFragment in
     * showTimePickerDialog.
     */
    private var timePickerHeaderItems: List<TimePickerHeaderItem>? = null
    /**
     * Read from the "is_easy_order" argument. It changes how checkOrderAvailability,
     * continueOrdering, onTimeSelected and the availability preselection treat the time.
     */
    private var isEasyOrder = false
    /**
     * Set only when the brand is default-pickup. While it is true, the browse button is hidden and
     * onCheckAvailabilityReceived does not auto-advance to the menu.
     */
    private var isChangePickupTimeFlow = false
    /**
     * When true, the availability callback pre-fills the stored fulfil time and fetches location
     * details before opening a picker, instead of preselecting a slot.
     */
    private var isOrderPreparationErrorFlow = false
    /**
     * Raw fulfilment time from the "fulfillmentTime_key" argument, shown formatted when an easy
     * order has a fixed time.
     */
    private var easyOrderFullFillTime: String? = null
    /**
     * Runs parallel to pickupOptions: entry i holds the title of pickupOptions[i], and only entry
     * 0 starts flagged as selected. This lets adapter positions be used directly as pickupOptions
     * indices.
     */
    private val orderMethodsList: MutableList<OrderMethods> = ArrayList()
    /**
     * Non-null exactly when the selected option has both an informationField and an error message
     * for it, which makes the option field mandatory on continue.
     */
    private var orderOptionsErrorMessage: String? = null
    /**
     * An index into pickupOptions, not an option id. It starts at 0, which after sorting is the
     * option with the lowest displayRank.
     */
    private var selectedOrderOptionId = 0

    private var activityRef: WeakReference<Activity>? = null
    /**
     * Null until an availability response with pickup available arrives. openTimeSelector checks
     * it, but showTimePickerDialog, both schedule pickers, onFinishScheduleTimeSelection and the
     * location-details observer dereference it with !!, so it must be set first.
     */
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    /**
     * Position preselected in the schedule sheet's list for today. -1 means none; it becomes 0
     * (the prepended ASAP row) when ASAP is available and nothing was chosen yet.
     */
    private var selectedScheduleTimeSlotItemIndex = -1
    /**
     * Date and time chosen in the schedule sheet. For stores with multi-day ordering,
     * continueOrdering uses it instead of selectedTimePickerItem.
     */
    private var selectedSchedulerTimeCalender: Calendar? = null
    /**
     * Sorted in place by displayRank in setupPickupMethodOptions; updatedPickupMethodView indexes
     * it with selectedOrderOptionId.
     */
    private var pickupOptions: MutableList<OrderOptions> =
        ArrayList()

    /**
     * Passed only to the errors that leave the user with no usable pickup time, so pressing OK
     * backs out of this screen; other buttons do nothing.
     */
    private val customAlertDialogListener =
        CustomAlertDialog.CustomAlertDialogListener { buttonEvent: CustomAlertDialog.ButtonEvent, _: CustomAlertDialog.CustomAlertDialogType? ->
            if (buttonEvent == CustomAlertDialog.ButtonEvent.OK) {
                requireActivity().onBackPressed()
            }
        }

    /**
     * Keeps a weak reference to the host activity and gets the view model through ViewModelUtils.
     * The factory's create returns a new no-argument OrderTypeSelectionViewModel, and the
     * unchecked cast holds only because this factory serves just that class.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityRef = WeakReference(activity)
        viewModel = ViewModelUtils.viewModel(
            this,
            OrderTypeSelectionViewModel::class.java,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return OrderTypeSelectionViewModel() as T
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Must run before anything else here, because every view property reads inflatedView
        // through findViewById.
        inflatedView = inflater.inflate(R.layout.order_pickup_layout_material, container, false)
        CommonUtils.setupSurface(rootLinearLayout, activity)

        viewPickupMethod.setOnClickListener {
            openPickupMethod()
        }

        viewPickupLocation.setOnClickListener {
            // Resets the tab selection to 0 and asks the host to show its store tab, so the store
            // is changed elsewhere rather than on this screen. The cast requires the host to be an
            // OrdersTabActivity.
            OrdersTabActivity.SELECTED_TAB_ID = 0
            (requireActivity() as OrdersTabActivity).openStoreTabView(
                activity, null
            )
        }

        // With external ordering, the pickup controls are hidden and the store's own text is shown
        // with clickable links. Newlines become <br> because Html.fromHtml treats raw newlines as
        // ordinary whitespace, so the line breaks would otherwise be lost.
        if (store != null && store.isExternalOrderingEnabled) {
            pickupDetails.visibility = View.GONE
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                externalLocationTextview, TextViewTypes.ORDER_SCREEN_PICKUP_LOCATION
            )
            externalLocationTextview.text =
                getParsedLinks(
                    store.externalOrderingText.replace(
                        "\n", "<br>"
                    )
                )
            externalLocationTextview.movementMethod = LinkMovementMethod.getInstance()
            externalLocationTextview.visibility = View.VISIBLE
        }
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            pickupLbl,
            TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
        )
        // A per-language pickup label from the app config, if present and non-empty, replaces the
        // title text. For example, a label "Collect" is lowercased to "collect" before it is put
        // into the format string.
        val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
        if (appConfigs != null && appConfigs.orderTypeLabels != null && appConfigs.orderTypeLabels.pickup != null) {
            val pickupLabelMap = appConfigs.orderTypeLabels.pickup
            if (!pickupLabelMap.isEmpty()) {
                val label = appConfigs.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                if (label != null && label.length > 0) {
                    pickupLbl.text = resources.getString(
                        R.string.order_pickup_time_text_from_config,
                        label.lowercase(Locale.getDefault())
                    )
                }
            }
        }

        // Bold is added on top of whatever typeface the style call above has just set.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isAppSupportsBoldText) {
            pickupLbl.setTypeface(
                pickupLbl.typeface,
                Typeface.BOLD
            )
        }

        // Display min/max order value limits for pickup
        if (store != null && store.pickupOrderValueLimits != null) {
            pickupLimitLbl.text = CommonUtils.getOrderMinMaxDisplayInfoMessage(
                store.pickupOrderValueLimits.displayMessage,
                DraviviaAplication.getDraviviaAplicationInstance().languageCode, true
            )
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                pickupLimitLbl,
                TextViewTypes.LABELS
            )
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isAppSupportsBoldText) {
                pickupLimitLbl.setTypeface(
                    pickupLimitLbl.typeface,
                    Typeface.BOLD
                )
            }
        }
        // Each argument is read only when its key is present, so missing keys leave the false or
        // null defaults in place.
        if (arguments != null && requireArguments().containsKey("is_easy_order")) {
            isEasyOrder = requireArguments().getBoolean("is_easy_order", false)
        }

        //Flag to show change pickup time flow
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isDefaultPickup && arguments != null &&
            requireArguments().containsKey("intent_extra_change_pickup_time")
        ) {
            // This argument is honoured only for default-pickup brands; for other brands it is
            // ignored.
            isChangePickupTimeFlow = requireArguments().getBoolean(
                "intent_extra_change_pickup_time",
                false
            )
        }

        // Runs after inflation because it reads and fills the option views. It also shows option 0
        // and writes that option's details into OrderManager.
        setupPickupMethodOptions()

        if (arguments != null && requireArguments().containsKey("intent_extra_order_prep_error")) {
            isOrderPreparationErrorFlow = requireArguments().getBoolean(
                "intent_extra_order_prep_error",
                false
            )
        }

        if (arguments != null && requireArguments().containsKey("fulfillmentTime_key")) {
            easyOrderFullFillTime = requireArguments().getString("fulfillmentTime_key")
        }

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            orTextView,
            TextViewTypes.BUTTON
        )

        // Uses the same label lookup as the title, but the label goes into the hint without
        // lowercasing.
        if (appConfigs != null && appConfigs.orderTypeLabels != null && appConfigs.orderTypeLabels.pickup != null) {
            val pickupLabelMap = appConfigs.orderTypeLabels.pickup
            if (!pickupLabelMap.isEmpty()) {
                val label = appConfigs.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                if (label != null && label.length > 0) {
                    pickupTimeEditText.hint =
                        resources.getString(R.string.pickupTime_hint_config, label)
                }
            }
        }
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            pickupTimeEditText,
            TextViewTypes.ORDER_SCREEN_OPTIONS
        )
        // Both the row and the field open the selector. onCheckAvailabilityReceived may later
        // remove both listeners to lock in an automatic choice.
        layoutPickupTime.setOnClickListener {
            openTimeSelector()
        }

        pickupTimeEditText.setOnClickListener {
            openTimeSelector()
        }

        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            continueButton,
            TextViewTypes.BUTTON
        )
        // There are three paths. If the option field is visible and mandatory, blank text (after
        // trimming spaces and control characters) shows the option's error and stops. If it is
        // visible and optional, any untrimmed non-empty text is saved and the flow continues
        // either way. If it is hidden, only the time check runs. For example, "   " is saved on
        // the optional path but fails the mandatory path's trimmed check.
        continueButton.setOnClickListener {
            if (vehicleDetailsLayout.visibility == View.VISIBLE) {
                if (orderOptionsErrorMessage != null) {

                    if (vehicleDetailsEdit.text.toString().trim { it <= ' ' }
                            .isNotEmpty()) {
                        saveOrderOptionInfo()
                        checkOrderingRequiredSettings()
                    } else {
                        CommonUtils.displayAlertDialog(
                            requireActivity().supportFragmentManager,
                            null,
                            CUSTOM_ERROR,
                            orderOptionsErrorMessage
                        )
                    }
                } else {

                    if (vehicleDetailsEdit.text.toString().isNotEmpty()) {
                        saveOrderOptionInfo()
                    }
                    checkOrderingRequiredSettings()
                }
            } else {
                checkOrderingRequiredSettings()
            }
        }
        // Brands that hide browse-menu drop both the button and the "or" divider. Otherwise the
        // button forwards to the listener when one is set.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.hideBrowseMenu()) {
            browseMenuButton.visibility = View.GONE
            orLayout.visibility = View.GONE
        } else {
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                browseMenuButton,
                TextViewTypes.BUTTON
            )
            browseMenuButton.setOnClickListener {
                if (ordersFragmentListener != null) {
                    ordersFragmentListener!!.onBrowseMenuClicked()
                }
            }
        }

        // In the change-time flow these are hidden as well, whatever the brand.
        if (isChangePickupTimeFlow) {
            browseMenuButton.visibility = View.GONE
            orLayout.visibility = View.GONE
        }

        getLocationStoreTitleImage()
        // The same store also becomes OrderManager's selected store.
        OrderManager.getOrderManagerInstance().setSelectedStore(store)

        // Set the reference of current selected pickup location in OrdersTabActivity
        (requireActivity() as OrdersTabActivity).setOrderPickupStore(store)
        initializeAccessibility()
        // Registers the location-details observer against the view lifecycle, so it stops
        // observing when the view is destroyed.
        observeLocationDetailDetails()
        return inflatedView
    }

    /**
     * Converts HTML to styled text, then auto-links web addresses, email addresses and phone
     * numbers. Linkify.addLinks removes existing URLSpans before adding its own, so the anchors
     * from the HTML are collected first. Their offsets from the parsed text still fit afterwards
     * because the SpannableString holds the same characters.
     */
    private fun getParsedLinks(externalOrderingText: String): SpannableString {

        val sequences = Html.fromHtml(
            externalOrderingText, Html.FROM_HTML_MODE_COMPACT
        )
        val spans = sequences.getSpans(
            0, sequences.length,
            URLSpan::class.java
        )
        val strBuilder = SpannableString(sequences)
        Linkify.addLinks(
            strBuilder, Linkify.WEB_URLS or
                    Linkify.EMAIL_ADDRESSES or
                    Linkify.PHONE_NUMBERS
        )
        // Restore the links that came with the HTML text
        for (span in spans) {
            val start = sequences.getSpanStart(span)
            val end = sequences.getSpanEnd(span)
            strBuilder.setSpan(span, start, end, 0)
        }

        return strBuilder
    }

    /**
     * An easy order whose preset fixes the time skips the availability request, and the field is
     * filled and disabled. That is date mode FIXED or TODAY with a FIXED time and a requested
     * fulfil time, or an ASAP time mode on its own, since && binds tighter than ||. Every other
     * case sets the order type to pickup and requests availability, passing the preset id for easy
     * orders and the existing order id when there is one, else null.
     */
    private fun checkOrderAvailability() {
        var presetOrderConfigId: String? = ""
        var presetOrderConfig: PresetOrderConfig? = null
        if (arguments != null) {
            presetOrderConfig =
                requireArguments().getParcelable("easy_order_key")
        }

        if (isEasyOrder && presetOrderConfig != null &&
            ((presetOrderConfig.dateSelectionMode == "FIXED" ||
                    presetOrderConfig.dateSelectionMode == "TODAY") &&
                    presetOrderConfig.timeSelectionMode == EasyCodeActivity.TimeSelection.FIXED.value &&
                    presetOrderConfig.requestedFulfillTime != null
                    || presetOrderConfig.timeSelectionMode == EasyCodeActivity.TimeSelection.ASAP.value)
        ) {

            // Shows the formatted easyOrderFullFillTime when that argument was given. Otherwise
            // the raw timeSelectionMode value itself becomes the field text, which is enough to
            // pass the non-empty check on continue.
            pickupTimeEditText.setText(
                if (easyOrderFullFillTime != null) OfficeOrderingActivity.getFormattedTime(
                    easyOrderFullFillTime!!, activity
                ) else presetOrderConfig.timeSelectionMode
            )
            pickupTimeEditText.isEnabled = false
            layoutPickupTime.isEnabled = false
            // The selected item gets only an itemDate, taken from OrderManager's preset config
            // rather than from the one in the arguments, and no titles.
            selectedTimePickerItem = TimePickerItem()
            selectedTimePickerItem!!.itemDate =
                EasyCodeActivity.getFormattedTime(OrderManager.getOrderManagerInstance().presetOrderConfig)
        } else {
            if (isEasyOrder && OrderManager.getOrderManagerInstance().presetOrderConfig != null) {
                presetOrderConfigId =
                    OrderManager.getOrderManagerInstance().presetOrderConfig.presetOrderConfigId
            }
            val orderIdInfo = if (OrderManager.getOrderManagerInstance().hasOrderID()) {
                OrderManager.getOrderManagerInstance().orderID
            } else {
                null
            }
            OrderManager.getOrderManagerInstance().setOrderType(OrderType.ORDER_TYPE_PICK_UP)
            checkOrderAvailability(null, presetOrderConfigId, orderIdInfo)
        }
    }

    /**
     * With no response yet, it shows the not-available error. A missing or empty slot map is
     * accepted only when the brand generates slots itself and the response has a first available
     * time; otherwise the same error is shown. The store's multi-day flag then chooses between the
     * schedule sheet and the single-day picker.
     */
    private fun openTimeSelector() {
        if (orderAvailabilityResponse != null) {
            if (orderAvailabilityResponse!!.pickupTimeSlots == null || orderAvailabilityResponse!!.pickupTimeSlots.isEmpty()) {
                if (!DraviviaAplication.getDraviviaAplicationInstance().brand
                        .shouldApplicationGenerateAvailableTimeSlots()
                ) {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null,
                        CUSTOM_ERROR,
                        requireActivity().resources.getString(R.string.orders_pickup_not_available_error_message)
                    )
                    return
                } else if (orderAvailabilityResponse!!.firstAvailablePickupTime == null) {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null,
                        CUSTOM_ERROR,
                        requireActivity().resources.getString(R.string.orders_pickup_not_available_error_message)
                    )
                    return
                }
            }
            // For multi-day stores, the first available time string is passed on and must parse as
            // an ISO local date-time in showScheduleOrderingTimePicker.
            if (store.isPickupSevenPlusDaysOrdering()) {
                val maxPickupDaysOut = store.getPickupMaxDaysOut()
                val firstAvailablePickupDate: String =
                    orderAvailabilityResponse!!.firstAvailablePickupTime
                showScheduleOrderingTimePicker(
                    maxPickupDaysOut,
                    firstAvailablePickupDate
                )
            } else {
                showTimePickerDialog()
            }
        } else {
            CommonUtils.displayAlertDialog(
                requireActivity().supportFragmentManager,
                null,
                CUSTOM_ERROR,
                requireActivity().resources.getString(R.string.orders_pickup_not_available_error_message)
            )
        }
    }

    /**
     * The title comes from storeTitle through CommonUtils.getFormattedText and is forced to
     * capitals for brands that want that. The image loads asynchronously alongside the progress
     * spinner.
     */
    private fun getLocationStoreTitleImage() {
        // Set the title of pick up location
        if (DraviviaAplication.getDraviviaAplicationInstance().brand
                .isLocationTitleUppercase
        ) {
            txtTitleStore.isAllCaps = true
        }
        txtTitleStore.text = CommonUtils.getFormattedText(
            storeTitle
        )
        setStoreImage(storeImage, imageViewStore, progressImage)
        // Set the style of TextView
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            txtTitleStoreLbl, TextViewTypes.ORDER_SCREEN_DETAIL_TITLE
        )
        CommonUtils.setTextViewStyle(
            requireActivity().applicationContext,
            txtTitleStore, TextViewTypes.ORDER_SCREEN_PICKUP_LOCATION
        )
    }

    /**
     * A null URL shows the default image at once. Otherwise the loader's callbacks toggle the
     * spinner and show the default image only on failure; a cancelled load just hides the spinner
     * and leaves the image view as it was.
     */
    private fun setStoreImage(
        imageUrl: String?,
        storeImageView: ImageView, progressImage: ProgressBar
    ) {
        if (imageUrl != null) {
            ImageLoader.getInstance()
                .displayImage(
                    imageUrl, storeImageView,
                    object : ImageLoadingListener {
                        override fun onLoadingStarted(imageUri: String?, view: View?) {
                            progressImage.visibility = View.VISIBLE
                        }

                        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                            storeImageView.setImageResource(R.drawable.default_image)
                            storeImageView.visibility = View.VISIBLE
                            progressImage.visibility = View.GONE
                        }

                        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                            storeImageView.visibility = View.VISIBLE
                            progressImage.visibility = View.GONE
                        }

                        override fun onLoadingCancelled(imageUri: String?, view: View?) {
                            progressImage.visibility = View.GONE
                        }
                    }
                )
        } else {
            storeImageView.setImageResource(R.drawable.default_image)
            storeImageView.visibility = View.VISIBLE
            progressImage.visibility = View.GONE
        }
    }

    /**
     * Takes the store's pickup options when present and sorts them by ascending displayRank. For
     * example, ranks 3, 1, 2 become 1, 2, 3, and the rank-1 option is flagged selected in
     * orderMethodsList. With no options, nothing in the option area is touched. Otherwise it
     * styles the option views, applies the config label, shows option selectedOrderOptionId
     * through updatedPickupMethodView and wires the option-field row to open the keyboard.
     */
    private fun setupPickupMethodOptions() {
        if (store != null && store.pickupOrderOptions != null) {
            pickupOptions = store.getPickupOrderOptions()
        }
        if (!pickupOptions.isEmpty()) {
            pickupOptions.sortWith(Comparator { lhs, rhs ->
                lhs.displayRank.compareTo(
                    rhs.displayRank
                )
            })
            // Rebuilt from scratch, so repeated calls do not accumulate duplicate entries.
            orderMethodsList.clear()
            for ((position, orderOptions) in pickupOptions.withIndex()) {
                orderMethodsList.add(OrderMethods(orderOptions.title, position == 0))
            }
            if (!orderMethodsList.isEmpty()) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand
                        .isOrderOptionLabelHidden
                ) {
                    orderOptionsTitleTextView.visibility = View.GONE
                } else {
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand
                            .isFlyPieUIEnabled
                    ) {
                        CommonUtils.setTextViewStyle(
                            requireActivity().applicationContext,
                            orderOptionsTitleTextView, TextViewTypes.LABELS
                        )
                    } else {
                        CommonUtils.setTextViewStyle(
                            requireActivity().applicationContext,
                            orderOptionsTitleTextView,
                            TextViewTypes.ORDER_SCREEN_ORDER_OPTIONS_TITLE
                        )
                    }
                }

                val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                if (appConfigs != null && appConfigs.orderTypeLabels != null && appConfigs.orderTypeLabels.pickup != null) {
                    val pickupLabelMap = appConfigs.orderTypeLabels.pickup
                    if (!pickupLabelMap.isEmpty()) {
                        val label = appConfigs.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (label != null && label.length > 0) {
                            orderOptionsTitleTextView.text =
                                resources.getString(
                                    R.string.order_pickup_order_instructions_config,
                                    label.lowercase(Locale.getDefault())
                                )
                        }
                    }
                }
                CommonUtils.setTextViewStyle(
                    requireActivity().applicationContext, orderOptionsTextView,
                    TextViewTypes.LABELS
                )
                CommonUtils.setTextViewStyle(
                    requireActivity().applicationContext,
                    vehicleDetailsLbl,
                    TextViewTypes.ORDER_SCREEN_VEHICLE_DETAILS
                )
                CommonUtils.setTextViewStyle(
                    requireActivity().applicationContext,
                    vehicleDetailsEdit,
                    TextViewTypes.EDIT_TEXT
                )
                CommonUtils.setTextViewStyle(
                    requireActivity().applicationContext, orderOptionsTxtSelection,
                    TextViewTypes.ORDER_SCREEN_OPTIONS
                )

                updatedPickupMethodView()
                // Tapping the option row reveals the edit text, focuses it and then opens the
                // keyboard. The focus request has to come first because showKeyboard works from
                // the activity's currently focused view.
                vehicleDetailsLayout.setOnClickListener { view: View? ->
                    vehicleDetailsEdit.visibility = View.VISIBLE
                    vehicleDetailsEdit.requestFocus()
                    showKeyboard()
                }
                // Only made visible here with two or more options, the same threshold the sheet
                // and the more icon use.
                if (orderMethodsList.size > 1) {
                    viewPickupMethod.visibility = View.VISIBLE
                }
                viewHideMoreIcon(imgMoreOrderMethodPickup)
            }
        }
    }

    /**
     * Does nothing when the activity has no focused view; otherwise it toggles the soft keyboard
     * for that view's window with SHOW_FORCED.
     */
    private fun showKeyboard() {
        val view = requireActivity().currentFocus
        if (view != null) {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInputFromWindow(
                view.windowToken, InputMethodManager.SHOW_FORCED,
                0
            )
        }
    }

    /**
     * Publishes pickupOptions[selectedOrderOptionId] to OrderManager as a new OrderOptionInfo with
     * its optionName and instructions, replacing any earlier info and the text entered there. If
     * the option has an informationField, it clears the edit text, shows the field label (marked
     * "*" when an error message exists) and sets the lowercased field name as optionTitle;
     * otherwise it hides the field. For example, "Car colour" with an error message gives "Car
     * colour*", "car colour" and a non-null orderOptionsErrorMessage.
     */
    private fun updatedPickupMethodView() {
        val orderOptionInfo = OrderOptionInfo()
        orderOptionInfo.optionName = pickupOptions[selectedOrderOptionId].optionName
        OrderManager.getOrderManagerInstance().orderOptionPickup = orderOptionInfo

        OrderManager.getOrderManagerInstance().setOrderOptionPickupInstructions(
            pickupOptions[selectedOrderOptionId].instructions
        )

        orderOptionsTxtSelection.text =
            CommonUtils.getFormattedText(pickupOptions[selectedOrderOptionId].title.uppercase(Locale.getDefault()))
        if (pickupOptions[selectedOrderOptionId].informationField != null &&
            pickupOptions[selectedOrderOptionId].informationField.length > 0
        ) {
            vehicleDetailsEdit.setText("")
            if (pickupOptions[selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null &&
                pickupOptions[selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty.length > 0
            ) {
                vehicleDetailsLbl.text =
                    pickupOptions[selectedOrderOptionId].informationField + "*"
            } else {
                vehicleDetailsLbl.text = pickupOptions[selectedOrderOptionId].informationField
            }
            orderOptionInfo.optionTitle =
                pickupOptions[selectedOrderOptionId].informationField.lowercase(Locale.ROOT)
            // Reassigns the same object already stored above, now with optionTitle set.
            OrderManager.getOrderManagerInstance().orderOptionPickup = orderOptionInfo
            vehicleDetailsLayout.visibility = View.VISIBLE
        } else {
            vehicleDetailsLayout.visibility = View.GONE
        }
        if (pickupOptions[selectedOrderOptionId].instructions != null &&
            pickupOptions[selectedOrderOptionId].instructions.length > 0
        ) {
            orderOptionsTextView.text = pickupOptions[selectedOrderOptionId].instructions
            orderOptionsTextView.visibility = View.VISIBLE
        } else {
            orderOptionsTextView.visibility = View.GONE
        }
        if (pickupOptions[selectedOrderOptionId].informationField != null &&
            pickupOptions[selectedOrderOptionId].informationField.length > 0 &&
            pickupOptions[selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null &&
            pickupOptions[selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty.length > 0
        ) {
            orderOptionsErrorMessage =
                pickupOptions[selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty
        } else {
            orderOptionsErrorMessage = null
        }
    }

    // show/hide more icons order options

    private fun viewHideMoreIcon(imgMoreOrderMethod: ImageView) {
        if (orderMethodsList.isNotEmpty() && orderMethodsList.size > 1) {
            imgMoreOrderMethod.visibility = View.VISIBLE
        } else {
            imgMoreOrderMethod.visibility = View.GONE
        }
    }

    // show dialog pickup order option

    private fun openPickupMethod() {
        showBottomDialogPickupMethod()
    }

    /**
     * Opens only with two or more options. Tapping a row sets selectedOrderOptionId at once.
     * updatedPickupMethodView applies the choice both on the apply button and on any dismissal, so
     * swiping the sheet away also commits the last tapped option. Apply runs the update twice,
     * once directly and once through the dismiss listener, and both runs write the same values.
     */
    private fun showBottomDialogPickupMethod() {
        if (!orderMethodsList.isEmpty() && orderMethodsList.size > 1) {
            CommonUtils.announceScreensAccessibility(
                requireActivity(),
                getString(R.string.accessibility_order_option_pickup)
            )
            val dialog = BottomSheetDialog(requireActivity())
            val view = layoutInflater.inflate(R.layout.bottom_sheet_pickup_method, null)
            dialog.setContentView(view)
            val applyButton = view.findViewById<MaterialButton>(R.id.btn_pickup_method_apply)
            val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view_pickup_method)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(activity)

            if (DraviviaAplication.getDraviviaAplicationInstance().brand
                    .isBottomSheetButtonUpperCase
            ) {
                applyButton.isAllCaps = true
            }

            // The style uses the application context from FacebookSdk rather than the activity.
            CommonUtils.setTextViewStyle(
                FacebookSdk.getApplicationContext(),
                applyButton,
                TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON
            )
            val pickupMethodAdapter =
                PickupMethodAdapter(orderMethodsList) { pickupMethodPosition ->
                    selectedOrderOptionId = pickupMethodPosition
                }

            recyclerView.adapter = pickupMethodAdapter
            applyButton.setOnClickListener {
                updatedPickupMethodView()
                dialog.dismiss()
            }
            dialog.setOnDismissListener {
                updatedPickupMethodView()
            }
            dialog.show()
        }
    }

    /**
     * Adds the typed text to OrderManager's current pickup option info, creating one if none
     * exists. It must run after updatedPickupMethodView, which replaces that info and clears the
     * field.
     */
    private fun saveOrderOptionInfo() {
        var orderOptionInfo = OrderManager.getOrderManagerInstance().orderOptionPickup
        if (orderOptionInfo == null) {
            orderOptionInfo = OrderOptionInfo()
        }
        orderOptionInfo.information = vehicleDetailsEdit.text.toString()
        OrderManager.getOrderManagerInstance().orderOptionPickup = orderOptionInfo
    }

    /**
     * Returns true exactly when the application's client ID is empty.
     */
    fun getDetails(): Boolean {
        val clientID = DraviviaAplication.getDraviviaAplicationInstance().clientID
        return clientID.isEmpty()
    }

    /**
     * Continues whenever the time field has any text; the selection fields are not checked here.
     * With empty text, it shows the label-specific error only when a non-empty pickup label exists
     * for the current language, and the generic empty-time error on every other branch.
     */
    private fun checkOrderingRequiredSettings() {
        val timetext = pickupTimeEditText.text.toString()
        if (timetext.isNotEmpty()) {
            continueOrdering()
        } else {
            val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
            if (appConfigs != null) {
                if (appConfigs.orderTypeLabels != null && appConfigs.orderTypeLabels.pickup != null) {
                    val orderTypeLabels = appConfigs.orderTypeLabels.pickup
                    if (!orderTypeLabels.isEmpty()) {
                        val label = appConfigs.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (label != null && label.length > 0) {

                            CommonUtils.displayAlertDialog(
                                requireActivity().supportFragmentManager,
                                null,
                                CUSTOM_ERROR, requireActivity().resources.getString(
                                    R.string
                                        .order_pickup_empty_time_error_text_config, label
                                )
                            )
                        } else {
                            CommonUtils.displayAlertDialog(
                                requireActivity().supportFragmentManager,
                                null, CUSTOM_ERROR,
                                requireActivity().resources.getString(R.string.order_pickup_empty_time_error_text)
                            )

                        }
                    } else {
                        CommonUtils.displayAlertDialog(
                            requireActivity().supportFragmentManager,
                            null, CUSTOM_ERROR,
                            requireActivity().resources.getString(R.string.order_pickup_empty_time_error_text)
                        )

                    }
                } else {
                    CommonUtils.displayAlertDialog(
                        requireActivity().supportFragmentManager,
                        null, CUSTOM_ERROR,
                        requireActivity().resources.getString(R.string.order_pickup_empty_time_error_text)
                    )

                }
            } else {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    null, CUSTOM_ERROR,
                    requireActivity().resources.getString(R.string.order_pickup_empty_time_error_text)
                )

            }
        }
    }

    /**
     * Stores the requested pickup time and continues to the menu
     */
    private fun continueOrdering() {
        // Without a listener, nothing happens. Delivery address, apartment and delivery time are
        // cleared in OrderManager first. The calendar comes from the schedule sheet for multi-day
        // stores and from selectedTimePickerItem otherwise. It falls back to the current time when
        // it is absent, when the selected item's title is "ASAP", or when the field text contains
        // "ASAP" in any case.
        if (ordersFragmentListener != null) {
            OrderManager.getOrderManagerInstance().setFullAddress(null)
            OrderManager.getOrderManagerInstance().setAptSuite(null)
            OrderManager.getOrderManagerInstance().setDeliveryTime(null)
            var timePickerItem: Calendar?
            timePickerItem = if (store.isPickupSevenPlusDaysOrdering()) {
                selectedSchedulerTimeCalender
            } else {
                if (selectedTimePickerItem != null) {
                    selectedTimePickerItem!!.itemDate
                } else null
            }
            // Pattern.quote makes "ASAP" a literal, and find matches it anywhere in the text, so a
            // field such as "asap (15 min)" counts.
            val isAsapText = Pattern.compile(Pattern.quote("ASAP"), Pattern.CASE_INSENSITIVE)
                .matcher(pickupTimeEditText.text.toString()).find()
            if (timePickerItem == null ||
                selectedTimePickerItem != null &&
                selectedTimePickerItem!!.itemTitle != null &&
                selectedTimePickerItem!!.itemTitle.equals(
                    "ASAP",
                    ignoreCase = true
                )
            ) {
                timePickerItem = Calendar.getInstance()
            } else if (isAsapText) {
                timePickerItem = Calendar.getInstance()
            }
            // Hours and minutes are zero-padded into a four-digit HHmm string, so 9:05 gives
            // "0905" and 14:30 gives "1430". The weekday is converted by CommonUtils from
            // Calendar.DAY_OF_WEEK.
            val hrs = timePickerItem[Calendar.HOUR_OF_DAY]
            val min = timePickerItem[Calendar.MINUTE]
            var hrStr = ""
            hrStr = hrStr + if (hrs < 10) "0$hrs" else hrs
            var minStr = ""
            minStr = minStr + if (min < 10) "0$min" else min
            val dayOfTheWeek =
                CommonUtils.getDayOfTheWeek(timePickerItem[Calendar.DAY_OF_WEEK])
            DraviviaAplication.getDraviviaAplicationInstance().setRequestedTime(hrStr + minStr)
            DraviviaAplication.getDraviviaAplicationInstance().setRequestedDate(dayOfTheWeek)
            // Easy orders go on only when a single-day selection exists, and they pass its
            // itemDate even for multi-day stores. Otherwise, multi-day stores pass a null time for
            // ASAP text and the scheduled calendar for anything else. Single-day stores continue
            // only with a selection and pass its itemDate, which is null for the preset ASAP
            // items.
            if (isEasyOrder) {
                if (ordersFragmentListener != null && selectedTimePickerItem != null) {
                    ordersFragmentListener!!.onEasyOrderContinue(
                        OrderType.ORDER_TYPE_PICK_UP, null,
                        if (selectedTimePickerItem != null) selectedTimePickerItem!!.itemDate else null
                    )
                }
            } else if (ordersFragmentListener != null) {
                if (store.isPickupSevenPlusDaysOrdering()) {
                    if (isAsapText) {
                        if (ordersFragmentListener != null) {
                            ordersFragmentListener!!.onOrderMenuClicked(
                                OrderType.ORDER_TYPE_PICK_UP,
                                null, null
                            )
                        }
                    } else {
                        if (ordersFragmentListener != null) {
                            ordersFragmentListener!!.onOrderMenuClicked(
                                OrderType.ORDER_TYPE_PICK_UP,
                                null, selectedSchedulerTimeCalender
                            )
                        }
                    }
                } else {
                    if (!store.isPickupSevenPlusDaysOrdering()) {
                        if (selectedTimePickerItem != null) {
                            if (ordersFragmentListener != null) {
                                ordersFragmentListener!!.onOrderMenuClicked(
                                    OrderType.ORDER_TYPE_PICK_UP,
                                    null, if (selectedTimePickerItem != null) selectedTimePickerItem!!.itemDate else null
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a new picker on every call and configures it from the availability response, which
     * must already be set. Server time slots, when present, are passed as they are. Otherwise the
     * store's pickup hours, interval and processing time are passed along with the response's
     * first available time and off days, so the picker computes the times itself. Cached header
     * items and the current selection are handed back in, and this fragment is set as the picker's
     * target.
     */
    private fun showTimePickerDialog() {
        val fragmentManager = requireActivity().supportFragmentManager
        timePickerFragment = TimePickerFragment()
        timePickerFragment!!.setOrderType(OrderType.ORDER_TYPE_PICK_UP)
        timePickerFragment!!.setIsAsapSupported(orderAvailabilityResponse!!.isPickupAsapAvailable)
        timePickerFragment!!.setDelayedMessage(orderAvailabilityResponse!!.pickupDelayedMessage)
        timePickerFragment!!.setEasyOrder(isEasyOrder)
        timePickerFragment!!.setIsShowTimeSlots(
            store.isShowPickupTimeSlots()
        )
        if (orderAvailabilityResponse!!.pickupTimeSlots != null && !orderAvailabilityResponse!!.pickupTimeSlots.isEmpty()) {
            timePickerFragment!!.setOrderAvailableTimes(orderAvailabilityResponse!!.pickupTimeSlots)
        } else {
            timePickerFragment!!.setOrderHours(store.pickupOrderHours)
            timePickerFragment!!.setAvailabilityInterval(
                store.pickupAvailabilityInterval
            )
            timePickerFragment!!.setFirstAvailableTime(orderAvailabilityResponse!!.firstAvailablePickupTime)
            timePickerFragment!!.setOffDays(orderAvailabilityResponse!!.pickupOffDays)
            timePickerFragment!!.setProcessTime(store.pickupProcessingTime)
        }
        if (timePickerHeaderItems != null) {
            timePickerFragment!!.setTimePickerHeaderItems(timePickerHeaderItems)
        }
        if (selectedTimePickerItem != null) {
            timePickerFragment!!.setSelectedTimePickerItem(selectedTimePickerItem)
        }
        timePickerFragment!!.setTargetFragment(this@OrdersPickupFragment, 0)
        timePickerFragment!!.show(fragmentManager, "time_picker_fragment_tag")
    }

    /**
     * Shows the scheduled ordering time picker for stores that allow pickup orders several days ahead.
     *
     * @param maxPickupDaysOut
     * @param firstAvailablePickupDate
     */
    private fun showScheduleOrderingTimePicker(
        maxPickupDaysOut: Int,
        firstAvailablePickupDate: String
    ) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val myFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd") //Date format
        // LocalDateTime.parse needs an ISO local date-time without an offset and throws
        // DateTimeParseException otherwise; only its date part is used.
        val firstAvailPickupDate: LocalDate =
            LocalDateTime.parse(firstAvailablePickupDate).toLocalDate()
        val currentDate = LocalDate.now()
        val currentDateString = currentDate.format(myFormat)
        val offDays = orderAvailabilityResponse!!.pickupOffDays
        val pickupTimeSlots = orderAvailabilityResponse!!.pickupTimeSlots
        val validDateKeySet = ArrayList<String>()
        // Builds the selectable future dates, with today excluded. When the first available date
        // falls on or before today plus maxPickupDaysOut plus one, dates before it are dropped;
        // otherwise every date in range is kept. Off days, matched as yyyy-MM-dd strings, are
        // always dropped. For example, with maxPickupDaysOut 3 and today D: first available D+2
        // with off day D+3 leaves only D+2. First available D+5 lies past D+4, so D+1 and D+2 are
        // kept and D+3 is still dropped.
        for (daysAhead in 1..maxPickupDaysOut) {
            val date = currentDate.plusDays(daysAhead.toLong())
            val validDate = date.format(myFormat)
            if (firstAvailPickupDate.isEqual(currentDate.plusDays((maxPickupDaysOut + 1).toLong())) ||
                firstAvailPickupDate.isBefore(
                    currentDate.plusDays(
                        (maxPickupDaysOut + 1).toLong()
                    )
                )
            ) {
                if (!offDays.contains(validDate)) {
                    if (date.isEqual(firstAvailPickupDate) || date.isAfter(
                            firstAvailPickupDate
                        )
                    ) {
                        validDateKeySet.add(validDate)
                    }
                }
            } else {
                if (!offDays.contains(validDate)) {
                    validDateKeySet.add(validDate)
                }
            }
        }
        // The first date key of the time slots has to be today to show today's time slots
        val firstDateKey: String? = pickupTimeSlots?.keys?.firstOrNull()
        // When the map has no entries, or its first key is not today's string, no today list is
        // built and the sheet opens through setUpScheduleOrderingWithoutTodayData.
        val currentDateFirstTime: Array<TimeSlot>? =
            if (firstDateKey != null) orderAvailabilityResponse!!.pickupTimeSlots[firstDateKey] else null
        if (currentDateFirstTime != null && firstDateKey == currentDateString) {
            val currentTimes: MutableList<TimeSlot> =
                ArrayList(currentDateFirstTime.toList())
            // With ASAP available, a valid synthetic slot labelled with the ASAP text and
            // formatted duration is inserted at index 0. That is why onFinishScheduleTimeSelection
            // treats index 0 on today as ASAP.
            if (orderAvailabilityResponse!!.isPickupAsapAvailable) {

                // Add "As soon as possible" slot to a list of time slots for a current date
                val asapSlotLabel: String =
                    (resources.getString(R.string.time_picker_item_as_soon_as_possible_text)
                            + CommonUtils.getFormattedAsapDuration(
                        context, false
                    ))
                val asapSlot = TimeSlot()
                asapSlot.time = asapSlotLabel
                asapSlot.valid = true
                currentTimes.add(
                    0,
                    asapSlot
                )
            }
            val scheduleTimeSlotData = ScheduleTimeSlotData(
                currentDateString,
                currentTimes, validDateKeySet,
                orderAvailabilityResponse!!.isPickupAsapAvailable
            )
            if (orderAvailabilityResponse!!.pickupDelayedMessage != null) {
                scheduleTimeSlotData.delayMessage =
                    orderAvailabilityResponse!!.pickupDelayedMessage
            }
            scheduleTimeSlotData.isAsapAvailable =
                orderAvailabilityResponse!!.isPickupAsapAvailable
            // ASAP is preselected only while nothing has been chosen; a later choice stored by
            // onFinishScheduleTimeSelection is kept when the sheet reopens.
            if (orderAvailabilityResponse!!.isPickupAsapAvailable && selectedScheduleTimeSlotItemIndex == -1) {
                selectedScheduleTimeSlotItemIndex = 0
            }
            scheduleTimeSlotData.defaultSelectedPosition =
                selectedScheduleTimeSlotItemIndex
            // The sheet opens on today until the user has picked a slot, and on that slot's date
            // afterwards.
            if (selectedSchedulerTimeCalender == null) {
                scheduleTimeSlotData.defaultSelectedDate = currentDateString
            } else {
                scheduleTimeSlotData.defaultSelectedDate =
                    dateFormat.format(selectedSchedulerTimeCalender!!.time)
            }
            val fm = requireActivity().supportFragmentManager
            // Both schedule sheets are shown under the same tag that the single-day picker uses.
            val scheduleOrderBottomSheet: ScheduleOrderBottomSheet =
                ScheduleOrderBottomSheet.newInstance(
                    true,
                    scheduleTimeSlotData,
                    null, store.storeId
                )
            scheduleOrderBottomSheet.setTimeSlotSelectListener(this@OrdersPickupFragment)
            scheduleOrderBottomSheet.show(
                fm,
                "time_picker_fragment_tag"
            )
        } else {

            /* Show calender scheduler dialog without today date */
            setUpScheduleOrderingWithoutTodayData(validDateKeySet)
        }
    }

    /**
     * Opens the schedule sheet with no today date, no today times and nothing selected, passing
     * only the future date keys; isAsapAvailable is still copied from the response.
     */
    private fun setUpScheduleOrderingWithoutTodayData(validDateKeySet: ArrayList<String>) {
        val scheduleTimeSlotData =
            ScheduleTimeSlotData(null, null, validDateKeySet, false)
        if (orderAvailabilityResponse!!.pickupDelayedMessage != null) {
            scheduleTimeSlotData.delayMessage =
                orderAvailabilityResponse!!.pickupDelayedMessage
        }
        scheduleTimeSlotData.isAsapAvailable =
            orderAvailabilityResponse!!.isPickupAsapAvailable
        scheduleTimeSlotData.defaultSelectedPosition = -1 // -1 means none selected
        val fm = requireActivity().supportFragmentManager
        val scheduleOrderBottomSheet: ScheduleOrderBottomSheet =
            ScheduleOrderBottomSheet.newInstance(
                true,
                scheduleTimeSlotData,
                null, store.storeId
            )
        scheduleOrderBottomSheet.setTimeSlotSelectListener(this@OrdersPickupFragment)
        scheduleOrderBottomSheet.show(
            fm,
            "time_picker_fragment_tag"
        )
    }

    /**
     * Acts only when the field is blank after trimming. With no selection, it shows the
     * not-available error whose OK backs out of the screen; with a selection, it shows the generic
     * empty-time error.
     */
    private fun isTimeValid() {
        if (pickupTimeEditText.text.toString().trim { it <= ' ' }.isEmpty()) {
            if (selectedTimePickerItem == null) {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    customAlertDialogListener,
                    CUSTOM_ERROR,
                    requireActivity().resources.getString(R.string.orders_pickup_not_available_error_message)
                )
            } else {
                CommonUtils.displayAlertDialog(
                    requireActivity().supportFragmentManager,
                    null,
                    CUSTOM_ERROR,
                    requireActivity().resources.getString(R.string.order_pickup_empty_time_error_text)
                )

            }
        }
    }

    /**
     * Records the sheet's index and calendar for continueOrdering and for reopening the sheet.
     * Index 0 on today with ASAP available is the inserted ASAP row, so the field shows the ASAP
     * label; any other pick shows the calendar's display title. selectedTimePickerItem is left as
     * it was.
     */
    override fun onFinishScheduleTimeSelection(selectedCalenderDate: Calendar, itemIndex: Int) {
        selectedScheduleTimeSlotItemIndex = itemIndex
        selectedSchedulerTimeCalender = selectedCalenderDate
        // isToday ties index 0 to the current day, so index 0 on a later date is treated as an
        // ordinary slot.
        if (orderAvailabilityResponse!!.isPickupAsapAvailable && itemIndex == 0 && isToday(
                selectedSchedulerTimeCalender
            )
        ) {
            val asapSlotLabel: String =
                (resources.getString(R.string.time_picker_item_as_soon_as_possible_text)
                        + CommonUtils.getFormattedAsapDuration(
                    context, false
                ))
            pickupTimeEditText.setText(asapSlotLabel)

        } else {
            pickupTimeEditText.setText(
                CommonUtils.getFormattedText(
                    TimePickerFragment.getItemDisplayTitle(
                        selectedCalenderDate, activity
                                as AppCompatActivity?
                    )
                )
            )
        }
    }

    /**
     * Single-day picker callback, handled the same way as an automatic selection.
     */
    override fun appliedSelectedTime(selectedTimePickerItem: TimePickerItem) {
        onTimeSelected(selectedTimePickerItem)
    }

    /**
     * Replaces the stored selection, including with null, but only updates the views for a
     * non-null item. For easy orders, a display title equal to "ASAP" in any case clears the
     * requested fulfil time in OrderManager. The field then shows the formatted title, upper-cased
     * for brands that want that, and the open picker, if any, is told of the new slot.
     */
    private fun onTimeSelected(selectedTimePickerItem: TimePickerItem?) {
        this.selectedTimePickerItem = selectedTimePickerItem
        if (selectedTimePickerItem != null) {
            if (isEasyOrder) {
                if (selectedTimePickerItem.displayTitle.equals(
                        "ASAP",
                        ignoreCase = true
                    )
                ) {
                    OrderManager.getOrderManagerInstance().setRequestedFulFillTime(null)
                }
            }
            val formattedDisplayTitle =
                CommonUtils.getFormattedText(selectedTimePickerItem.displayTitle)
            if (DraviviaAplication.getDraviviaAplicationInstance().brand
                    .isOrderScreenSelectedTimeUpperCaseEnable
            ) {
                pickupTimeEditText.setText(
                    CommonUtils.getFormattedText(
                        selectedTimePickerItem.displayTitle
                    ).uppercase(Locale.getDefault())
                )
            } else {
                // Unless the brand upper-cases the time, the selected title is written to the
                // field as it is.
                pickupTimeEditText.setText(formattedDisplayTitle)
            }
            // The description joins the current label text and the formatted title without
            // upper-casing, so "Pickup time" and "12:30 PM" give "Pickup time 12:30 PM".
            CommonUtils.setContentDescriptionForView(
                pickupLbl,
                pickupLbl.text.toString()
                        + " " + formattedDisplayTitle, FacebookSdk.getApplicationContext()
            )
            sendBroadcast()
            if (timePickerFragment != null) {
                timePickerFragment!!.updateSelectedTimeSlot(selectedTimePickerItem)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        sendBroadcast()
    }

    /**
     * Cached here so that the next picker built in showTimePickerDialog receives the same headers.
     */
    override fun onTimePickerListItemCreated(timePickerHeaderItems: List<TimePickerHeaderItem>) {
        this.timePickerHeaderItems = timePickerHeaderItems
    }

    fun setOrdersFragmentListener(ordersFragmentListener: OrdersFragmentListener?) {
        this.ordersFragmentListener = ordersFragmentListener
    }

    /**
     * While a request is in progress, the row is disabled and the field hidden, so neither click
     * listener can open a picker; the spinner takes the field's place.
     */
    override fun onOrderTimeProgressListener(isShowProgress: Boolean) {
        if (isShowProgress) {
            layoutPickupTime.isEnabled = false
            pickupTimeProgressBar.visibility = View.VISIBLE
            pickupTimeEditText.visibility = View.GONE
        } else {
            layoutPickupTime.isEnabled = true
            pickupTimeProgressBar.visibility = View.GONE
            pickupTimeEditText.visibility = View.VISIBLE
        }
    }

    /**
     * If pickup is unavailable, it shows the error whose OK backs out of the screen. Otherwise it
     * keeps the response and then either starts the preparation-error flow or tries the
     * preselection rules in order, with the first match winning. Default-pickup brands outside the
     * change-time flow then make sure a selection exists and, when one does, go straight on to the
     * menu.
     */
    override fun onCheckAvailabilityReceived(response: OrderAvailabilityResponse) {
        if (response.isPickupAvailable) {
            Log.v(TAG, "Pickup available")
            orderAvailabilityResponse = response
            // In the preparation-error flow, a progress dialog covers the location-details
            // request, and its observer closes the dialog and opens a picker. Meanwhile the field
            // shows OrderManager's fulfil time, upper-cased for brands that want that.
            if (isOrderPreparationErrorFlow) {
                showCustomProgressDialog(null)
                val locationId = store.storeId
                viewModel.getLocationDetails(locationId)

                if (DraviviaAplication.getDraviviaAplicationInstance().brand
                        .isOrderDetailsContainerTimeAmPmUpperCaseEnable
                ) {
                    pickupTimeEditText.setText(
                        CommonUtils.getFormattedText(
                            OrderManager.getOrderManagerInstance()
                                .orderFulfillTime.uppercase(Locale.getDefault())
                        )
                    )
                } else {
                    pickupTimeEditText.setText(
                        CommonUtils.getFormattedText(OrderManager.getOrderManagerInstance().orderFulfillTime)
                    )
                }
            } else {
                // First rule: ASAP is available and the store hides slots. ASAP is preselected and
                // both click listeners are removed, which leaves no way to change the time.
                if (response.isPickupAsapAvailable && !store.isShowPickupTimeSlots()) {
                    val asapPickupTimePickerItem = TimePickerItem()
                    asapPickupTimePickerItem.itemDate = null
                    asapPickupTimePickerItem.itemTitle = (requireActivity().resources.getString(
                        R.string
                            .time_picker_item_as_soon_as_possible_text
                    )
                            + CommonUtils.getFormattedAsapDuration(context, false))
                    asapPickupTimePickerItem.displayTitle = (requireActivity().resources.getString(
                        R.string
                            .time_picker_item_as_soon_as_possible_text
                    )
                            + CommonUtils.getFormattedAsapDuration(context, false))
                    asapPickupTimePickerItem.isValid = true
                    onTimeSelected(asapPickupTimePickerItem)
                    pickupTimeEditText.setOnClickListener(null)
                    layoutPickupTime.setOnClickListener(null)
                } else if (response.isPickupAsapAvailable && getTimeSlotCount(
                        orderAvailabilityResponse!!
                            .pickupTimeSlots
                    ) > 1 && store.isPickupAsapSupported()
                ) {
                    val asapPickupTimePickerItem = TimePickerItem()
                    asapPickupTimePickerItem.itemDate = null
                    asapPickupTimePickerItem.itemTitle = (requireActivity().resources.getString(
                        R.string
                            .time_picker_item_as_soon_as_possible_text
                    )
                            + CommonUtils.getFormattedAsapDuration(context, false))
                    asapPickupTimePickerItem.displayTitle = (requireActivity().resources.getString(
                        R.string
                            .time_picker_item_as_soon_as_possible_text
                    )
                            + CommonUtils.getFormattedAsapDuration(context, false))
                    asapPickupTimePickerItem.isValid = true
                    onTimeSelected(asapPickupTimePickerItem)
                } else if (response.isPickupAsapAvailable && getTimeSlotCount(
                        orderAvailabilityResponse!!
                            .pickupTimeSlots
                    ) == 1 && store.isShowPickupTimeSlots()
                ) {
                    val asapPickupTimePickerItem = TimePickerItem()
                    asapPickupTimePickerItem.itemDate = null
                    asapPickupTimePickerItem.itemTitle = (requireActivity().resources.getString(
                        R.string
                            .time_picker_item_as_soon_as_possible_text
                    )
                            + CommonUtils.getFormattedAsapDuration(context, false))
                    asapPickupTimePickerItem.displayTitle = (requireActivity().resources.getString(
                        R.string
                            .time_picker_item_as_soon_as_possible_text
                    )
                            + CommonUtils.getFormattedAsapDuration(context, false))
                    asapPickupTimePickerItem.isValid = true
                    onTimeSelected(asapPickupTimePickerItem)
                } else if (!response.isPickupAsapAvailable && getTimeSlotCount(
                        orderAvailabilityResponse!!
                            .pickupTimeSlots
                    ) == 1 && store.isShowPickupTimeSlots()
                ) {
                    onTimeSelected(
                        getFirstAvailableTimeSlot(
                            orderAvailabilityResponse!!.pickupTimeSlots
                        )
                    )
                } else if (isEasyOrder && (getTimeSlotCount(
                        orderAvailabilityResponse!!.pickupTimeSlots
                    ) > 1 && store.isShowPickupTimeSlots())
                ) {
                    // For an easy order with several slots, the first slot is preselected when the
                    // store's isShowPickupTimeSlots is set.
                    onTimeSelected(
                        getFirstAvailableTimeSlot(
                            orderAvailabilityResponse!!.pickupTimeSlots
                        )
                    )
                }
            }

            // If no rule above matched, nothing is preselected. With no selection, an empty slot
            // map reaches isTimeValid, which shows the not-available error while the field is
            // blank; otherwise the first slot is chosen and the time is locked. With a selection,
            // isTimeValid reports only if the field is still blank. Whenever a selection then
            // exists, the listener opens the menu with its itemDate, without any user input.
            if (DraviviaAplication.getDraviviaAplicationInstance().brand
                    .isDefaultPickup && !isChangePickupTimeFlow
            ) {
                if (selectedTimePickerItem == null) {
                    if (orderAvailabilityResponse!!.pickupTimeSlots == null ||
                        orderAvailabilityResponse!!.pickupTimeSlots.isEmpty()
                    ) {
                        isTimeValid()
                    } else {
                        // getFirstAvailableTimeSlot may return null; in that case the selection
                        // stays null and the listener below is not called.
                        onTimeSelected(
                            getFirstAvailableTimeSlot(
                                orderAvailabilityResponse!!.pickupTimeSlots
                            )
                        )
                        pickupTimeEditText.setOnClickListener(null)
                        layoutPickupTime.setOnClickListener(null)
                    }
                } else {
                    isTimeValid()
                }
                if (ordersFragmentListener != null && selectedTimePickerItem != null) {
                    ordersFragmentListener!!.onOrderMenuClicked(
                        OrderType.ORDER_TYPE_PICK_UP, null, if
                            (selectedTimePickerItem != null) selectedTimePickerItem!!.itemDate else null
                    )
                }
            }
        } else {
            Log.v(TAG, "Pickup not available")
            CommonUtils.displayAlertDialog(
                requireActivity().supportFragmentManager,
                customAlertDialogListener,
                CUSTOM_ERROR,
                requireActivity().resources.getString(R.string.orders_pickup_not_available_error_message)
            )
        }
    }

    /**
     * Totals the slots across every date, and a null map counts as 0. For example, two dates with
     * 2 and 1 slots give 3.
     */
    private fun getTimeSlotCount(
        availableTimeSlots: Map<String, Array<TimeSlot>>?
    ): Int {
        if (availableTimeSlots == null) {
            return 0
        }
        var count = 0
        for (value in availableTimeSlots.values) {
            count += value.size
        }
        return count
    }

    /**
     * Returns null for a null or empty map, an empty first array, or a first slot not marked
     * valid. Otherwise it builds an item from the first slot of the first date with slots, which
     * is the first entry because its array was just found non-empty. The date key and slot time
     * are joined with "T" and parsed by a throwaway TimePickerFragment, whose instance helper also
     * supplies the title; the display title comes from the static helper.
     */
    private fun getFirstAvailableTimeSlot(
        availableTimeSlots: Map<String, Array<TimeSlot>>?
    ): TimePickerItem? {
        /* As soon as date time slot is received always select the first date AND first time */
        var timeSlot: TimeSlot
        if (availableTimeSlots == null || !availableTimeSlots.entries.iterator().hasNext()) {
            return null
        }
        val dateTimeSlots: Array<TimeSlot> = availableTimeSlots.entries.iterator().next().value
        timeSlot = dateTimeSlots.firstOrNull() ?: return null
        if (timeSlot.valid) {
            for ((stringDateValue, times) in availableTimeSlots) {
                if (times != null && times.size != 0) {
                    timeSlot = times[0]
                    val mTimePickerItem = TimePickerItem()
                    val timePickerFragment = TimePickerFragment()
                    val itemDate: Calendar =
                        timePickerFragment.getDate(
                            stringDateValue
                                    + "T"
                                    + timeSlot.time
                        )
                    mTimePickerItem.itemDate = itemDate
                    mTimePickerItem.itemTitle = timePickerFragment.getItemTitle(itemDate)
                    mTimePickerItem.displayTitle =
                        TimePickerFragment.getItemDisplayTitle(itemDate, activity as AppCompatActivity?)
                    return mTimePickerItem
                }
            }
        }
        return null
    }

    /**
     * Each event is consumed once. A fetched store opens the schedule sheet or the single-day
     * picker according to that fetched store's own multi-day flag and maximum days, not this
     * fragment's store, using the saved response's first available time. An error result opens
     * nothing. The progress dialog is closed on every emission, including ones already handled.
     */
    private fun observeLocationDetailDetails() {
        viewModel.orderLocationDetailLiveData
            .observe(viewLifecycleOwner) { event: SingleLiveEvent<Either<Store, DraviviaException>> ->
                val result = event.getContentIfNotHandled()
                if (result != null) {
                    when (result) {
                        is Either.Left -> {
                            val selectedStore = result.value
                            if (selectedStore.isPickupSevenPlusDaysOrdering()) {
                                val maxPickupDaysOut = selectedStore.getPickupMaxDaysOut()
                                val firstAvailablePickupDate =
                                    orderAvailabilityResponse!!.firstAvailablePickupTime
                                showScheduleOrderingTimePicker(
                                    maxPickupDaysOut,
                                    firstAvailablePickupDate
                                )
                            } else {
                                showTimePickerDialog()
                            }
                        }
                        else -> {}
                    }
                }
                closeCustomProgressDialog()
            }
    }

    /**
     * Both delegates build their spoken text when node info is requested, so it reflects the field
     * contents at that moment.
     */
    private fun initializeAccessibility() {
        val orderPickupTimeDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // A trailing "*" on the time text is stripped and decides the suffix. For example,
                // "12:30 PM*" reads "12:30 PM, mandatory button" and "12:30 PM" reads "12:30 PM,
                // Select a Pickup time Mandatory button". An empty field, or one holding only "*",
                // reads the accessibility_pickup_time_mandatory string.
                val contentDescription = pickupTimeEditText.text.toString()
                var contentDesc = if (contentDescription.endsWith("*")) {
                    contentDescription.substring(0, contentDescription.length - 1)
                } else {
                    contentDescription
                }

                contentDesc = if (contentDesc.isNotEmpty()) {
                    if (contentDescription.endsWith("*")) {
                        "$contentDesc, mandatory button"

                    } else {
                        "$contentDesc, Select a Pickup time Mandatory button"
                    }
                } else {
                    getString(R.string.accessibility_pickup_time_mandatory)
                }

                info.text = contentDesc

            }
        }
        layoutPickupTime.accessibilityDelegate = orderPickupTimeDelegate

        val vehicleDetailsDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // A trailing "*" on the label marks the field mandatory and is removed before
                // reading. For example, the label "Car colour*" with the value "red" reads as the
                // label, the mandatory string, "value is red" and then the input-field string.
                var vehicleInfoLbl = vehicleDetailsLbl.text.toString()
                val isMandatory = vehicleInfoLbl.endsWith("*")
                if (isMandatory) {
                    vehicleInfoLbl = vehicleInfoLbl.substring(0, vehicleInfoLbl.length - 1)
                }

                val vehicleInfoValue = vehicleDetailsEdit.text.toString()
                val contentDesc = if (vehicleInfoValue.isEmpty()) {
                    if (isMandatory) {
                        "$vehicleInfoLbl ${getString(R.string.accessbility_mandatory)} ${getString(R.string.accessbility_input_text_field)}"
                    } else {
                        "$vehicleInfoLbl ${getString(R.string.accessbility_input_text_field)}"
                    }

                } else {
                    if (isMandatory) {
                        "$vehicleInfoLbl ${getString(R.string.accessbility_mandatory)} value is $vehicleInfoValue, ${getString(R.string.accessbility_input_text_field)}"
                    } else {
                        "$vehicleInfoLbl, value is $vehicleInfoValue, ${getString(R.string.accessbility_input_text_field)}"
                    }
                }

                info.text = contentDesc

            }
        }
        vehicleDetailsLayout.accessibilityDelegate = vehicleDetailsDelegate
    }

    /**
     * Availability is checked on every resume, not only on creation, so returning to this screen
     * starts a fresh check.
     */
    override fun onResume() {
        super.onResume()
        checkOrderAvailability()
    }

    companion object {
        /**
         * Compares the day only: both calendars have hour, minute, second and millisecond zeroed,
         * the selected one on a clone so the caller's calendar is unchanged. Calendar.equals also
         * compares settings such as time zone, so calendars that differ there never count as
         * today. A null argument gives false.
         */
        fun isToday(dateSelected: Calendar?): Boolean {
            val todayDateWithoutTime = Calendar.getInstance()
            todayDateWithoutTime[Calendar.HOUR_OF_DAY] = 0
            todayDateWithoutTime[Calendar.MINUTE] = 0
            todayDateWithoutTime[Calendar.SECOND] = 0
            todayDateWithoutTime[Calendar.MILLISECOND] = 0
            if (dateSelected != null) {
                val selectedDateWithoutTime =
                    dateSelected.clone() as Calendar
                selectedDateWithoutTime[Calendar.HOUR_OF_DAY] = 0
                selectedDateWithoutTime[Calendar.MINUTE] = 0
                selectedDateWithoutTime[Calendar.SECOND] = 0
                selectedDateWithoutTime[Calendar.MILLISECOND] = 0
                return selectedDateWithoutTime == todayDateWithoutTime
            }
            return false
        }
    }
}
