package com.ce.android.base.app.fragment

import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.model.ScheduleTimeSlotData
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.TimeSlot
import com.dravivia.sdk.data.jackson.payment.OrderOptionInfo
import com.dravivia.sdk.data.jackson.stores.OrderOptions
import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener, ScheduleOrderBottomSheet.TimeSlotSelectListener{
    lateinit var inflatedView: View
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    private var optionsKeys: MutableList<OrderOptionsKeys>? = null
    private var deliveryOptions: MutableList<OrderOptions>? = null
    private var selectedOrderOptionId = 0

    private var deliveryTimeEditText: EditText? = null
    private var orderOptionsLayout: LinearLayout? = null
    private var orderOptionsTextView: TextView? = null
    private var orderOptionsTitleTextView: TextView? = null
    private var orderOptionsEditText: EditText? = null
    private var imgMoreOrderMethod: ImageView? = null
    private var viewOrderOption: LinearLayout? = null
    var selectedScheduleTimeSlotItemIndex: Int = 0
    var selectedSchedulerTimeCalender: Calendar? = null
    private var isEasyOrder = false
    private var isReorder = false

    private fun showScheduleOrderingTimePicker(
        deliveryMaxDaysOut : Int,
        firstAvailableDelivery : String
    ) {

        val formatDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Off-day entries and slot-map keys are compared as strings in this exact "yyyy-MM-dd"
        // form.
        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // LocalDateTime.parse expects ISO local date-time text with no offset or zone. Anything
        // else throws DateTimeParseException.
        val firstAvailableDate =
            LocalDateTime.parse(firstAvailableDelivery).toLocalDate()
        val today = LocalDate.now()
        val todayDate  = today.format(dtf)
        val deliveryOffDays = orderAvailabilityResponse!!.deliveryOffDays
        val deliveryTimeSlotsList = orderAvailabilityResponse!!.deliveryTimeSlots
        val validDateKeySet = ArrayList<String>()
        // A maxDaysOut below 1 leaves validDateKeySet empty, so no future dates are offered.
        if (deliveryMaxDaysOut >= 1) {
            // When the first available date lies within the range, skip the days before it
            for (item in 1..deliveryMaxDaysOut) {
                val daysOutDate = today.plusDays(item.toLong())
                val validDate = daysOutDate.format(dtf)
                // The cutoff is one day past the last offered day. Example with maxDaysOut 3: days
                // today+1..today+3 are offered. A first available day of today+2 keeps today+2 and
                // today+3. A first available day of today+5 keeps all three days, minus any off
                // days.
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

        // Takes the first key in the slot map's own iteration order. An empty map throws here.
        val selectedDeliveryTimeSlot = deliveryTimeSlotsList.keys.toTypedArray()[0]

        val scheduleWorkingHourList = deliveryTimeSlotsList[selectedDeliveryTimeSlot]
        // Today's slots and the ASAP entry are shown only when that first key equals today's
        // "yyyy-MM-dd" string. Any other first key falls back to date-only picking.
        if (scheduleWorkingHourList != null && selectedDeliveryTimeSlot == todayDate) {
            // Works on a copy, so inserting the ASAP entry leaves the list held by
            // orderAvailabilityResponse unchanged.
            val scheduleTimeSlotList = ArrayList(scheduleWorkingHourList.toList())
            if (orderAvailabilityResponse!!.isDeliveryAsapAvailable) {
                val asapItemText =
                    (resources.getString(R.string.time_picker_item_as_soon_as_possible_text)
                            + CommonUtils.getFormattedAsapDuration(getContext(), false))
                val asapTimeSlot = TimeSlot()
                asapTimeSlot.setTime(asapItemText)
                asapTimeSlot.setValid(true)
                // ASAP is placed at index 0, so position 0 in this list means ASAP whenever
                // delivery ASAP is available.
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
            // -1 means no slot is chosen. When ASAP exists, that is turned into the ASAP entry at
            // index 0.
            if(orderAvailabilityResponse!!.isDeliveryAsapAvailable && selectedScheduleTimeSlotItemIndex == -1){
                selectedScheduleTimeSlotItemIndex = 0
            }
            scheduleTimeSlotData.defaultSelectedPosition = selectedScheduleTimeSlotItemIndex
            // Preselects today unless a date was already picked. A picked date is formatted to the
            // same "yyyy-MM-dd" key form.
            if (selectedSchedulerTimeCalender == null) {
                scheduleTimeSlotData.defaultSelectedDate = todayDate
            } else {
                scheduleTimeSlotData.defaultSelectedDate =
                    formatDate.format(selectedSchedulerTimeCalender!!.getTime())
            }
            val fragmentManager = getFragmentManager()
            val orderByTimeDialog =  ScheduleOrderBottomSheet.newInstance(
                false, scheduleTimeSlotData,OrderManager.getOrderManagerInstance().address, store!!.storeId)
            // With no fragment manager the dialog is never shown and no listener is attached.
            if (fragmentManager != null) {
                orderByTimeDialog.setTimeSlotSelectListener(this)
                orderByTimeDialog.show(fragmentManager, "time_picker_fragment_tag")
            }
        }else{
            setUpScheduleOrderingWithoutTodayData(validDateKeySet)
        }
    }

    private fun setUpScheduleOrderingWithoutTodayData(validDateKeySet: ArrayList<String>) {
        val fragmentManager = getFragmentManager()
        // No date or slot list is passed, because today is not offered in this path.
        val scheduleTimeSlotData =
            ScheduleTimeSlotData(null,null, validDateKeySet,false)
        if (orderAvailabilityResponse!!.deliveryDelayedMessage != null) {
            scheduleTimeSlotData.delayMessage = orderAvailabilityResponse!!.deliveryDelayedMessage
        }
        scheduleTimeSlotData.setAsapAvailable(orderAvailabilityResponse!!.isDeliveryAsapAvailable)
        // -1 leaves no slot preselected, even when ASAP is available.
        scheduleTimeSlotData.defaultSelectedPosition = -1

        val orderByTimeDialog =  ScheduleOrderBottomSheet.newInstance(
            false, scheduleTimeSlotData,OrderManager.getOrderManagerInstance().address, store!!.storeId)
        if (fragmentManager != null) {
            orderByTimeDialog.setTimeSlotSelectListener(this)
            orderByTimeDialog.show(fragmentManager, "time_picker_fragment_tag")
        }
    }

    private fun resetLocationData() {
        locationLabelTextView!!.setText(getString(R.string.location_empty))
        locationNameTextView!!.text = ""
        // With no store there is no image, so the label takes the full width.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        locationLayout!!.setLayoutParams(params)
        resetOrderOptions()
        deliveryTimeEditText!!.setText(null)
    }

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
            // Zero width with weight 80 lets the label share the row with the now-visible image
            // layout.
            val params = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 80f
            )
            locationLayout!!.layoutParams = params


            // Reorder and easy-order flows skip the delivery availability check.
            if(!isReorder && !isEasyOrder){
                checkDeliveryAvailability()
            }
        }
    }

    private fun updateLocationImage(imagerUrl: String?) {

        if (imagerUrl != null) {

            ImageLoader.getInstance().displayImage(imagerUrl, locationImageView, object : SimpleImageLoadingListener() {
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



    private fun saveOrderOptionInfo() {
        // Reuses any existing delivery option info, so only its information text is replaced.
        var orderOptionInfo : OrderOptionInfo? = OrderManager.getOrderManagerInstance().orderOptionDelivery
        if(orderOptionInfo == null){
            orderOptionInfo = OrderOptionInfo()
        }
        orderOptionInfo!!.information = orderOptionsEditText!!.text.toString()
        OrderManager.getOrderManagerInstance().orderOptionDelivery = orderOptionInfo
    }

    private fun checkForOrderOptions(view: View) {
        orderOptionsLayout = view.findViewById(R.id.layout_order_options_vehicle_info)
        orderOptionsTextView = view.findViewById(R.id.orderOptionsTextLbl)

        if (store != null && store!!.deliveryOrderOptions != null && store!!.deliveryOrderOptions.isNotEmpty()) {
            deliveryOptions = store!!.deliveryOrderOptions
            if (deliveryOptions!=null && deliveryOptions!!.isNotEmpty()) {
                // Sorts in place, so the list held by store is reordered too.
                deliveryOptions?.sortBy { it.displayRank }
                optionsKeys = mutableListOf()
                for ((index,options) in deliveryOptions!!.withIndex()) {
                    // After sorting, the option with the lowest displayRank is the one marked
                    // selected.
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

                    val appConfig = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                    // The configured label is chosen by the current language code. If it is
                    // missing or empty, the layout's own text stays.
                    if (appConfig != null && appConfig.orderTypeLabels != null && appConfig?.orderTypeLabels?.delivery != null){
                        if (appConfig.orderTypeLabels.delivery.isNotEmpty()){
                            val vehicleLabel = appConfig.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]

                            if (vehicleLabel != null && vehicleLabel.isNotEmpty()){
                                orderOptionsTextView.text = resources.getString(R.string.order_delivery_order_instructions_config,
                                    vehicleLabel.lowercase(Locale.getDefault()))
                            }
                        }
                    }

                    // Uses this. to target the field bound from orderOptionsTextLbl, not the local
                    // orderOptionsLbl view declared above.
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


                    // Each call resets the choice to the first option and drops any earlier pick.
                    selectedOrderOptionId = 0
                    selectOrderOption()
                    // The option chooser appears only when there is more than one option to choose
                    // from.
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
     * Null checks let this run before checkForOrderOptions has bound these views.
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
        // imgMoreOrderMethod must already be bound, since every branch dereferences it.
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
}
