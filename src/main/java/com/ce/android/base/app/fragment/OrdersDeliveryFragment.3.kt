package com.ce.android.base.app.fragment

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.OrderManager
import com.dravivia.sdk.data.jackson.payment.OrderOptionInfo
import com.dravivia.sdk.data.jackson.stores.OrderOptions
import com.dravivia.sdk.data.jackson.stores.OrderOptionsKeys
import java.util.Locale

// Delivery screen fragment; applies the selected delivery order option to the order and
// refreshes the option's field, instructions and title on screen.
class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {
    private var optionsKeys: MutableList<OrderOptionsKeys>? = null
    private var deliveryOptions: MutableList<OrderOptions>? =
        null
    private var viewOrderOption: LinearLayout? = null
    private var orderOptionsTextView: TextView? = null
    private var orderOptionsEditText: EditText? = null
    private var orderOptionsLayout: LinearLayout? = null
    private var orderOptionsErrorMessage: String? = null

    private var orderOptionsTitleTextView: TextView? = null
    private var selectedOrderOptionId = 0


    /**
     * Applies deliveryOptions[selectedOrderOptionId] to the order and the screen. deliveryOptions,
     * optionsKeys and all views must be set, and the index must be in range, or this throws.
     */
    private fun selectOrderOption() {
        val orderOptionInfo = OrderOptionInfo()
        orderOptionInfo.optionName = deliveryOptions!![selectedOrderOptionId].optionName
        OrderManager.getOrderManagerInstance()
            .setOrderOptionDelivery(orderOptionInfo)
        OrderManager.getOrderManagerInstance()
            .setOrderOptionDeliveryInstructions(deliveryOptions!![selectedOrderOptionId].instructions)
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
            // Locale.ROOT keeps the stored title the same whatever the device language is.
            orderOptionInfo.optionTitle =
                deliveryOptions!![selectedOrderOptionId].informationField.lowercase(
                    Locale.ROOT
                )
            // Stores the option info again, now with the lowercased field name as its title.
            // Options without an information field get no title.
            OrderManager.getOrderManagerInstance()
                .setOrderOptionDelivery(orderOptionInfo)
            // Clears text typed for the previously selected option.
            orderOptionsEditText!!.setText("")
            orderOptionsLayout!!.visibility = View.VISIBLE
        } else {
            orderOptionsLayout!!.visibility = View.GONE
        }
        if (deliveryOptions!![selectedOrderOptionId].instructions != null && deliveryOptions!![selectedOrderOptionId].instructions.length > 0) {
            orderOptionsTextView!!.text =
                deliveryOptions!![selectedOrderOptionId].instructions
            orderOptionsTextView!!.visibility = View.VISIBLE
        } else {
            orderOptionsTextView!!.visibility = View.GONE
        }
        // An empty-field error applies only when the field is shown and the message is non-empty.
        // Otherwise it is null.
        orderOptionsErrorMessage =
            if (deliveryOptions!![selectedOrderOptionId].informationField != null && deliveryOptions!![selectedOrderOptionId].informationField.length > 0 && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty != null && deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty.length > 0
            ) deliveryOptions!![selectedOrderOptionId].errorMessageIfInformationFieldIsEmpty else null

            // With a single key, its name is the title and the row is not clickable.
            if (optionsKeys!!.size == 1) {
                orderOptionsTitleTextView!!.text = CommonUtils.getFormattedText(optionsKeys!![0].optionName.uppercase(
                    Locale.getDefault()
                ))
                viewOrderOption!!.isClickable = false
            } else {
                // With several keys, the selected option's own title is shown.
                orderOptionsTitleTextView!!.text = CommonUtils.getFormattedText(
                    deliveryOptions!![selectedOrderOptionId].title.uppercase(Locale.getDefault())
                )
            }

    }

}
