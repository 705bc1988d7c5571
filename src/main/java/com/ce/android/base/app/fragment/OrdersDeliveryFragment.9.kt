package com.ce.android.base.app.fragment

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.EasyCodeActivity.TimeSelection
import com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerHeaderItem
import com.ce.android.base.app.adapters.TimePickerAdaptor.TimePickerItem
import com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType
import com.ce.android.base.app.fragment.ScheduleOrderBottomSheet.TimeSlotSelectListener
import com.ce.android.base.app.fragment.TimePickerFragment.TimePickerFragmentListener
import com.ce.android.base.app.interfaces.OrdersFragmentListener
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtils.getDayOfTheWeek
import com.ce.android.base.app.util.CommonUtils.getFormattedText
import com.ce.android.base.app.util.CustomAlertDialog.CustomAlertDialogType
import com.ce.android.base.app.util.OrderManager
import com.google.android.gms.maps.model.LatLng
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.TimeSlot
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragmentListener,TimeSlotSelectListener {

    private var ordersFragmentListener: OrdersFragmentListener? = null

    private var deliveryAddressEdit: EditText? = null
    private var aptOrSuiteEditText: EditText? = null
    private var deliveryTimeEditText: EditText? = null
    private var timePickerFragment: TimePickerFragment? = null
    private var timePickerHeaderItems: MutableList<TimePickerHeaderItem>? = null
    private var selectedTimePickerItem: TimePickerItem? = null
    private var selectedSchedulerTimeCalender :Calendar?=null
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null

    private var isInDeliveryDistance: Boolean = false

    private var reDirectToMenuFlow: Boolean = false
    private var addressHasStreetNumber: Boolean = false
    private var addressStreetNo: String? = null
    private var addressIsReceived: Boolean = false
    private var addressIsEmpty: Boolean = false
    private var isTextWatcherEdited: Boolean = false
    private var presetOrderConfig: PresetOrderConfig? = null
    private var isEasyOrder: Boolean = false
    private var address: Address? = null
    private var latLng: LatLng? = null

    private fun continueOrdering() {
        var scheduledOrderTime: Calendar? = null
        if(store.isDeliverySevenPlusDaysOrdering) {
            scheduledOrderTime = selectedSchedulerTimeCalender
        }else if (selectedTimePickerItem != null) {

            scheduledOrderTime = selectedTimePickerItem!!.itemDate

        }

        // Use the current time when the time field shows "ASAP" or no time was selected
        if ((Pattern.compile(Pattern.quote("ASAP"), Pattern.CASE_INSENSITIVE)
                .matcher(deliveryTimeEditText!!.text.toString()).find()) or (scheduledOrderTime == null)
        ) {
            // Kotlin's "or" does not short-circuit, so the field text is read even when no time is
            // set, and deliveryTimeEditText must be non-null here.
            scheduledOrderTime = Calendar.getInstance()
        } else {
            if (selectedTimePickerItem?.itemTitle != null) {
                if (selectedTimePickerItem!!.itemTitle.equals("ASAP", ignoreCase = true)) {
                    scheduledOrderTime = Calendar.getInstance()
                }
            }
        }
        // The time is zero-padded to HHmm. For example, 9:05 gives "0905" and 14:30 gives "1430".
        val hrs = scheduledOrderTime!!.get(Calendar.HOUR_OF_DAY)
        val min = scheduledOrderTime[Calendar.MINUTE]
        var hrString = hrs.toString()
        var minSting = min.toString()
        if (hrs < 10) {
             hrString = "0$hrs"
        }
        if (min < 10) {
             minSting = "0$min"
        }
        val time = "$hrString$minSting"
        val calendar = scheduledOrderTime
        val day = calendar[Calendar.DAY_OF_WEEK]
        val dayString = getDayOfTheWeek(day)
        // Time and day are kept on the application instance for later order steps.
        DraviviaAplication.getDraviviaAplicationInstance().requestedTime = time
        DraviviaAplication.getDraviviaAplicationInstance().requestedDate = dayString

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
                    // In seven-plus-days mode, "ASAP" text sends a null time. Otherwise the
                    // calendar chosen in the scheduler is sent.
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
                // Without seven-plus-days ordering, nothing is sent until a picker item is
                // selected.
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
            getAddressesList()
        }
        // After any call, later calls take the menu branch. Before that, a call only loads
        // addresses, and only when a session exists.
        reDirectToMenuFlow = true
    }

    /**
     * orderAvailabilityResponse must be set before this is called.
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
        // Server time slots take precedence. Only when there are none is the picker built from the
        // first available time, off days, store hours, interval and processing time.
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
        // With no fragment manager, the picker is built but never shown.
        if (fragmentManager != null) {
            timePickerFragment!!.show(fragmentManager, "time_picker_fragment_tag")
        }
    }



    /**
     * A null map counts as 0. For example, days with 3 and 2 slots give 5.
     */
    private fun getTimeSlotCount(availableTimeSlots: Map<String?, Array<TimeSlot?>?>?): Int {
        if (availableTimeSlots == null) {
            return 0
        }
        var slotCount = 0
        for (timeSlot in availableTimeSlots.values) {
            // A null slot array for any day throws here rather than counting as zero.
            slotCount += timeSlot!!.size
        }
        return slotCount
    }

    /**
     * Only the first entry in the map's iteration order is checked. If that day's array is empty,
     * this returns null even when later days have slots.
     */
    private fun getFirstAvailableTimeSlot(availableTimeSlots: Map<String?, Array<TimeSlot?>?>?): TimePickerItem? {
        if (availableTimeSlots != null) {
            val allTimeSlots = availableTimeSlots.entries
            if (allTimeSlots.iterator().hasNext()) {
                val nextTimeSlot = allTimeSlots.iterator().next()
                val dayOfTheWeek = nextTimeSlot.key
                val timeSlotEntry = nextTimeSlot.value
                if (timeSlotEntry != null && timeSlotEntry.isNotEmpty()) {
                    val timeSlotItem = TimePickerItem()
                    // This TimePickerFragment is never shown; it is only used for its date and
                    // title helpers.
                    val slotPickerFragment = TimePickerFragment()
                    // The date string is built as "<key>T<slot time>" from the first slot of that
                    // day.
                    val slotItemDate = slotPickerFragment.getDate("$dayOfTheWeek" + "T" + timeSlotEntry[0]!!.time)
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

    override fun onTimePickerListItemCreated(timePickerHeaderItems: List<TimePickerHeaderItem?>) {
        // The cast is unchecked. The list is kept so the picker reopens with the same headers.
        this.timePickerHeaderItems = timePickerHeaderItems as MutableList<TimePickerHeaderItem>?
    }

    override fun appliedSelectedTime(selectedTimePickerItem: TimePickerItem) {
        onTimeSelected(selectedTimePickerItem)
    }

   /**
    * A null selection only clears the stored item. No text, slot or broadcast update happens.
    */
   private fun onTimeSelected(selectedTimePickerItem: TimePickerItem?) {
        this.selectedTimePickerItem = selectedTimePickerItem
        if (selectedTimePickerItem != null) {
            if (isEasyOrder) {
                // For easy orders, the field is updated only when the preset lets the user pick
                // the date or the time.
                if (presetOrderConfig != null && (presetOrderConfig!!.dateSelectionMode == TimeSelection.USER_SELECT.value || presetOrderConfig!!.timeSelectionMode == TimeSelection.USER_SELECT.value)) {
                    // This getter also sets addressIsEmpty, addressIsReceived,
                    // addressHasStreetNumber and isInDeliveryDistance, so reading it changes
                    // state.
                    if (isAddressValid) {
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
                        // This reset runs even when the address check above fails.
                        OrderManager.getOrderManagerInstance().setRequestedFulFillTime(null)
                    }
                }
            } else {
                // For normal orders, the field is written only once a location is known.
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
            // Order matters here: the picker is synced, then the time is cleared if the address is
            // empty, then listeners are notified.
            timePickerFragment?.updateSelectedTimeSlot(selectedTimePickerItem)
            clearTimeOnEmptyAddress()
            sendBroadcast()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back navigation also broadcasts, so listeners see the current selection.
        sendBroadcast()
    }

    fun setOrdersFragmentListener(ordersFragmentListener: OrdersFragmentListener?) {
        this.ordersFragmentListener = ordersFragmentListener
    }

    /**
     * Checks whether delivery address holds valid content
     * @return: true if delivery address is valid
     */
    private val isAddressValid: Boolean
        get() {
            // While the text is being hand-edited, the address is invalid, but the distance flag
            // is reset to true.
            if (isTextWatcherEdited) {
                isInDeliveryDistance = true
                return false
            }
            if (deliveryAddressEdit!!.text.toString().trim { it <= ' ' }.length == 0) {
                addressIsEmpty = true
                addressIsReceived = false
                return false
            }
            val address = deliveryAddressEdit!!.text.toString().split(",").toTypedArray()
            // The first comma-separated part only needs a digit somewhere, not at the start. "12
            // Main St, Town" passes and "Main St, Apt 4, Town" fails. Blank text has already
            // returned, and split always yields at least one element.
            val isAddressStartWithNumber = address[0].matches(".*\\d+.*".toRegex())
            if (!isAddressStartWithNumber) {
                // A street number received earlier makes the address valid
                addressStreetNo?.let {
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
            // In range but not yet received: invalid, though the street number is recorded.
            if (!addressIsReceived) {
                addressIsEmpty = false
                addressHasStreetNumber = true
                return false
            }

            addressHasStreetNumber = true
            addressIsEmpty = false
            return true
        }

    /**
     * When the brand requires a suite number and the field is empty, this shows an error dialog as
     * a side effect and returns false.
     */
    private val isSuiteAvailable: Boolean
        get() {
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

}
