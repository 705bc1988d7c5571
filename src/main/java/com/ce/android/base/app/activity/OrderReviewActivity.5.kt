package com.ce.android.base.app.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.OrdersBaseFragment
import com.ce.android.base.app.fragment.StoresTabFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.dravivia.sdk.data.jackson.stores.DisplayInfo
import com.dravivia.sdk.data.jackson.stores.Store
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Objects

class OrderReviewActivity : RootActivity(){

    private val tag = ""
    private lateinit var store: Store
    private lateinit var lblStore: TextView
    private lateinit var lblPickUpTime: TextView
    private lateinit var layoutDeliveryInstructions: LinearLayout
    private lateinit var textViewPickupAddress: TextView
    private lateinit var textViewPickup: TextView
    private lateinit var textViewPickupInformation: TextView
    private lateinit var editTextDeliveryInstructions: EditText
    private lateinit var imageViewPickupArrow: ImageView
    private lateinit var layoutPickup: LinearLayout
    private lateinit var buttonCheckout: Button

    private fun updateStoreName() {
        // The lowercase setting wins if both case settings are on. Every branch reads
        // displayInfo[0], so an empty list throws. Each branch underlines the whole title.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerStoreNameTextLowerCaseEnabled) {
            val content = SpannableString(
                (store.displayInfo[0] as DisplayInfo).title.lowercase(
                    Locale.getDefault()
                )
            )
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            lblStore.text = content
        } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerStoreNameTextUpperCaseEnabled) {
            val content = SpannableString(
                (store.displayInfo[0] as DisplayInfo).title.uppercase(
                    Locale.getDefault()
                )
            )
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            lblStore.text = content
        } else {
            val content = SpannableString(
                CommonUtils.convertToCamelCase(
                    (store.displayInfo[0] as DisplayInfo).title
                )
            )
            content.setSpan(UnderlineSpan(), 0, content.length, 0)
            lblStore.text = content
        }
    }

    private fun getDateHeaderTitle(displayDateTime: Calendar): String {
        // Today shows the weekday and a 12-hour time with AM/PM. Any other day shows month/day and
        // the same time.
        val formatterDay = SimpleDateFormat("EEEE, hh:mm a", Locale.getDefault())
        val formatterDate = SimpleDateFormat("MM/dd hh:mm a", Locale.getDefault())
        return if (isToday(displayDateTime)) formatterDay.format(displayDateTime.time) else formatterDate.format(
            displayDateTime.time
        )
    }

    /**
     * Both sides are truncated to midnight, so any time on the current day counts as today. A null
     * date gives false.
     */
    fun isToday(dateSelected: Calendar?): Boolean {
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0

        if (dateSelected != null) {
            // The clone keeps the caller's Calendar unchanged. Equality then needs both the same
            // instant and the same calendar settings (time zone, locale rules), so this only
            // matches calendars built with the default settings.
            val datePerformingCheck = dateSelected.clone() as Calendar
            datePerformingCheck[Calendar.HOUR_OF_DAY] = 0
            datePerformingCheck[Calendar.MINUTE] = 0
            datePerformingCheck[Calendar.SECOND] = 0
            datePerformingCheck[Calendar.MILLISECOND] = 0
            return datePerformingCheck == today
        }
        return false
    }

    private fun setAsapText(asapText: String) {
        // The duration is appended directly, so asapText must carry its own trailing space if one
        // is wanted.
        lblPickUpTime.text = asapText + CommonUtils.getFormattedAsapDuration(this, true)
    }

    fun getDate(dateToConvert: String?): Calendar {
        // The pattern has no zone, so the text is read as device-local time.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val calendar = Calendar.getInstance()
        try {
            // A null input makes requireNonNull throw a NullPointerException, which is not caught
            // here. An unparsable string is caught and returns the current time instead.
            calendar.time = Objects.requireNonNull(dateToConvert?.let { dateFormat.parse(it)!! })
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return calendar
    }

    private fun openOrderMethodScreen() {
        try {
            // Delivery selects tab 1. Every other order type, pickup included, selects tab 0.
            OrdersTabActivity.SELECTED_TAB_ID =
                if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) 1 else 0
            val mode =
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isApplicationHasMenuOrderCapability) StoresTabFragment.StoresFragmentMode.MENU else StoresTabFragment.StoresFragmentMode.LOCATION
            val intent = Intent()
            intent.action =
                DraviviaAplication.getDraviviaAplicationInstance().brand.getIntentAction(
                    IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB
                )
            val bundle = Bundle()
            bundle.putParcelable("location.store", store)
            bundle.putBoolean(
                "intent_extra_store_fragment_is_type_menu",
                mode == StoresTabFragment.StoresFragmentMode.MENU
            )
            bundle.putBoolean("intent_extra_store_has_order_capability", true)
            bundle.putBoolean(
                "intent_extra_change_pickup_time",
                true
            )
            bundle.putBoolean(
                "is_easy_order",
                OrderManager.getOrderManagerInstance().isEasyOrder
            )
            bundle.putParcelable(
                "easy_order_key",
                OrderManager.getOrderManagerInstance().presetOrderConfig
            )
            intent.putExtras(bundle)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.v(tag, "[ActivityNotFoundException:OrdersTabActivity]" + e.message)
            e.printStackTrace()
            Toast.makeText(
                this,
                resources.getString(R.string.unable_to_load_the_activity_error_text),
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            Log.v(tag, "[Exception:OrdersTabActivity]" + e.message)
            e.printStackTrace()
            Toast.makeText(
                this,
                resources.getString(R.string.unable_to_load_the_activity_error_text),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun showLocationChangeAlert() {
        CommonUtils.displayAlertDialog(
            supportFragmentManager,
            { event: CustomAlertDialog.CustomAlertDialogEvent?, customAlertDialogType: CustomAlertDialog.CustomAlertDialogType ->
                if (customAlertDialogType == CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE) {
                    when (event) {
                        CustomAlertDialog.CustomAlertDialogEvent.VIEW_LOCATIONS -> openStoreList()
                        else -> {}
                    }
                }
            },
            CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE, null, false
        )
    }

    private fun openStoreList() {
        val intent = Intent(this, FragmentHostActivity::class.java)
        intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment")
        // add lat/long for delivery
        if (OrderManager.getOrderManagerInstance()
                .getOrderType() === OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY && OrderManager.getOrderManagerInstance().getDeliveryLatLng() != null
        ) {
            // These extra keys contain a space and must match the reader's keys exactly. They are
            // only sent for delivery orders that have a known location.
            intent.putExtra(
                "store_delivery location_lat",
                OrderManager.getOrderManagerInstance().getDeliveryLatLng().latitude
            )
            intent.putExtra(
                "store_delivery location_log",
                OrderManager.getOrderManagerInstance().getDeliveryLatLng().longitude
            )
        }
        // CLEAR_TASK only takes effect together with NEW_TASK. The pair makes the store list the
        // root of a fresh task, and finish() then drops this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun updatePickupLayout() {
        if (OrderManager.getOrderManagerInstance().orderType === OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP) {
            textViewPickupInformation.text =
                resources.getString(R.string.pick_up_information)
            textViewPickup.text =
                resources.getString(R.string.pickup_at) + " " + (store.displayInfo[0] as DisplayInfo).title
            layoutDeliveryInstructions.visibility = View.GONE
            imageViewPickupArrow.visibility = View.GONE
            textViewPickupAddress.text = getStorePickupAddress()
            editTextDeliveryInstructions.text.clear()
            // Pickup has no editable method, so the row loses its click handler and any typed
            // delivery instructions are cleared.
            layoutPickup.setOnClickListener(null)
        } else {
            textViewPickupInformation.text =
                resources.getString(R.string.delivery_information)
            var deliverTo = resources.getString(R.string.deliver_to)
            if (OrderManager.getOrderManagerInstance().addressAlias != null) {
                deliverTo += " " + OrderManager.getOrderManagerInstance().addressAlias
            }
            textViewPickup.text = deliverTo
            imageViewPickupArrow.visibility = View.VISIBLE
            // When there is no full address, the previously shown text is left as it is.
            if (OrderManager.getOrderManagerInstance().fullAddress != null) {
                // A non-empty suite comes before the address, followed by a comma and a space.
                // With none, the address is shown on its own.
                val apt =
                    if (OrderManager.getOrderManagerInstance().aptSuite
                            .isNullOrEmpty()
                    ) "" else OrderManager.getOrderManagerInstance().aptSuite + ", "
                textViewPickupAddress.text =
                    apt + OrderManager.getOrderManagerInstance().fullAddress
            }
            if (AppConfigs.isDeliveryInstructions()) {
                layoutDeliveryInstructions.visibility = View.VISIBLE
                // Instructions are only written when present, so existing field text stays
                // otherwise.
                if (OrderManager.getOrderManagerInstance().deliveryInstructions != null) {
                    editTextDeliveryInstructions.setText(
                        OrderManager.getOrderManagerInstance().deliveryInstructions
                    )
                }
            }
            layoutPickup.setOnClickListener { openOrderMethodScreen() }
        }
    }

    /**
     * The lateinit views must be bound before this runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private fun updateUI() {
        // update the checkout button
        buttonCheckout.text = CommonUtils.getCheckoutButtonText(this)
        //update time
        updateOrderPickupTime()
        // update the shop info values
        updateStoreName()
        // update the pickup info values
        updatePickupLayout()
    }

}
