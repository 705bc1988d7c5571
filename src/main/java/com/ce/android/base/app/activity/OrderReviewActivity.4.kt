package com.ce.android.base.app.activity

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.OrdersBaseFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.OrderManager
import java.util.Locale
import org.springframework.util.StringUtils

/**
 * Shows the order under review. The part here fills the order-type label and the time label from
 * OrderManager state and brand casing flags.
 */
class OrderReviewActivity : RootActivity() {
    //order details
    private lateinit var lblPickUp: TextView

    /**
     * Shows the requested time, or the ASAP text when no time is set.
     */
    private lateinit var lblPickUpTime: TextView

    /**
     * Method to update order pickUp time label
     */
    private fun updateOrderPickupTime() {
        val isEasyOrder = OrderManager.getOrderManagerInstance().isEasyOrder
        // An easy order with a preset config in FIXED or TODAY mode takes its time from
        // requestedFulFillTime. Every other order, including an easy order with no preset config
        // or another mode, uses deliveryTime or pickupTime in the else branch.
        if (isEasyOrder && OrderManager.getOrderManagerInstance().presetOrderConfig != null && (OrderManager.getOrderManagerInstance().presetOrderConfig.dateSelectionMode == "FIXED" || OrderManager.getOrderManagerInstance().presetOrderConfig.dateSelectionMode == "TODAY")) {
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                // A null or empty requestedFulFillTime counts as ASAP.
                if (null != OrderManager.getOrderManagerInstance().requestedFulFillTime && OrderManager.getOrderManagerInstance().requestedFulFillTime.length > 0) {
                    val pickTime = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime)
                    // If getDate returns null, the label text is set to null. If
                    // getDateHeaderTitle returns null, the !! throws.
                    lblPickUpTime.text = pickTime?.let { getDateHeaderTitle(it)!!.toLowerCase(Locale.getDefault()) }
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
                }
            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                if (null != OrderManager.getOrderManagerInstance().requestedFulFillTime && OrderManager.getOrderManagerInstance().requestedFulFillTime.length > 0) {
                    val pickTime = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime)
                    lblPickUpTime.text = pickTime?.let { getDateHeaderTitle(it)!!.toUpperCase(Locale.getDefault()) }
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
                }
            } else {
                if (null != OrderManager.getOrderManagerInstance().requestedFulFillTime && OrderManager.getOrderManagerInstance().requestedFulFillTime.length > 0) {
                    val pickTime = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime)
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                        // In this branch AM/PM is replaced before camel-casing, while the branches
                        // below replace after it. The result depends on what convertToCamelCase
                        // does to "AM".
                        lblPickUpTime.text = CommonUtils.convertToCamelCase(pickTime?.let { getDateHeaderTitle(it)!!.replace("Am", "AM").replace("Pm","PM") })
                    } else {
                        lblPickUpTime.text = CommonUtils.convertToCamelCase(pickTime?.let { getDateHeaderTitle(it) })
                    }
                } else {
                    setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
                }
            }
            // Any order type other than ORDER_TYPE_DELIVERY gets the pickup label.
            if (OrderManager.getOrderManagerInstance().orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                val configResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                if (configResponse != null) {
                    // Configured labels are a map keyed by language code. A null map, an empty
                    // map, or a missing or empty entry for the current languageCode falls back to
                    // the delivery string resource.
                    if (configResponse.orderTypeLabels != null && configResponse.orderTypeLabels.delivery != null && !configResponse.orderTypeLabels.delivery.isEmpty()) {
                        val deliveryLabelTxt = configResponse.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (deliveryLabelTxt != null && deliveryLabelTxt.isNotEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled) {
                                //set underlined text
                                val content = SpannableString(deliveryLabelTxt.toUpperCase(Locale.getDefault()))
                                // The span end is read from content after case conversion, because
                                // upper- or lower-casing can change the length. For example, "ß"
                                // upper-cases to "SS". A fixed length taken before conversion
                                // could leave the span out of range.
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled) {
                                //set underlined text
                                val content = SpannableString(deliveryLabelTxt.toLowerCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else {
                                // StringUtils.capitalize upper-cases only the first character and
                                // leaves the rest as configured. For example, "home delivery"
                                // becomes "Home delivery".
                                val content = SpannableString(StringUtils.capitalize(deliveryLabelTxt))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            }
                        } else {
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                }
            } else {
                val configResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                if (configResponse != null) {
                    // This differs from delivery. Here the string resource is set only when the
                    // pickup map is null or empty. A missing or empty entry for the language, or
                    // null appConfigs, leaves lblPickUp as it was.
                    if (configResponse.orderTypeLabels != null && configResponse.orderTypeLabels.pickup != null && !configResponse.orderTypeLabels.pickup.isEmpty()) {
                        val pickUpLabelTxt = configResponse.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        // A null or empty label for this language sets nothing, so lblPickUp keeps
                        // its previous text.
                        if (pickUpLabelTxt != null && pickUpLabelTxt.isNotEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled) {
                                //to set underline text
                                val content = SpannableString(pickUpLabelTxt.toUpperCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled) {
                                //to set underline text
                                val content = SpannableString(pickUpLabelTxt.toLowerCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else {
                                val content = SpannableString(StringUtils.capitalize(pickUpLabelTxt))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            }
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text)
                    }
                }
            }
        } else {
            // For orders outside the preset FIXED/TODAY case, the time comes from deliveryTime or
            // pickupTime rather than from parsing requestedFulFillTime.
            if (OrderManager.getOrderManagerInstance().orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                    // A null deliveryTime counts as ASAP. A non-null one must yield a non-null
                    // header title, or the !! throws.
                    if (null != OrderManager.getOrderManagerInstance().deliveryTime) {
                        lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)!!.toLowerCase(Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
                    }
                } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                    if (null != OrderManager.getOrderManagerInstance().deliveryTime) {
                        lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)!!.toUpperCase(Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
                    }
                } else {
                    if (null != OrderManager.getOrderManagerInstance().deliveryTime) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                            //camel case title with upper case AM/PM
                            lblPickUpTime.text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime)).replace("Am", "AM").replace("Pm","PM")
                        } else {
                            lblPickUpTime.text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().deliveryTime))
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
                    }
                }
                // The same delivery label fallback applies here. Null appConfigs, a null or empty
                // map, or a missing or empty language entry all use the delivery string resource.
                val configResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                if (configResponse != null) {
                    if (configResponse.orderTypeLabels != null && configResponse.orderTypeLabels.delivery != null && !configResponse.orderTypeLabels.delivery.isEmpty()) {
                        val deliveryLabelTxt = configResponse.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (deliveryLabelTxt != null && deliveryLabelTxt.isNotEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled) { //set underlined text
                                val content = SpannableString(deliveryLabelTxt.toUpperCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled) { //set underlined text
                                val content = SpannableString(deliveryLabelTxt.toLowerCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else {
                                val content = SpannableString(StringUtils.capitalize(deliveryLabelTxt))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            }
                        } else {
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                }
            } else {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                    // A null pickupTime counts as ASAP.
                    if (null != OrderManager.getOrderManagerInstance().pickupTime) {
                        lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)!!.toLowerCase(Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
                    }
                } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                    if (null != OrderManager.getOrderManagerInstance().pickupTime) {
                        lblPickUpTime.text = getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)!!.toUpperCase(Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
                    }
                } else {
                    if (null != OrderManager.getOrderManagerInstance().pickupTime) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) { //camel case title with upper case AM/PM
                            // As for delivery, the AM/PM replacement runs after camel-casing and
                            // changes every "Am" and "Pm" in the title.
                            lblPickUpTime.text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime)).replace("Am", "AM").replace("Pm","PM")
                        } else {
                            lblPickUpTime.text = CommonUtils.convertToCamelCase(getDateHeaderTitle(OrderManager.getOrderManagerInstance().pickupTime))
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
                    }
                }
                val configResponse = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                if (configResponse != null) {
                    // Only a null or empty pickup map sets the pickup string resource. Null
                    // appConfigs or a missing or empty language entry leaves lblPickUp unchanged.
                    if (configResponse.orderTypeLabels != null && configResponse.orderTypeLabels.pickup != null && !configResponse.orderTypeLabels.pickup.isEmpty()) {
                        val pickUpLabelTxt = configResponse.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (pickUpLabelTxt != null && pickUpLabelTxt.isNotEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled) {
                                //to set underline text
                                val content = SpannableString(pickUpLabelTxt.toUpperCase(Locale.getDefault()))
                                // The span covers the converted string's full length, which can
                                // differ from the configured label's length.
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled) {
                                //to set underline text
                                val content = SpannableString(pickUpLabelTxt.toLowerCase(Locale.getDefault()))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            } else {
                                val content = SpannableString(StringUtils.capitalize(pickUpLabelTxt))
                                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                                lblPickUp.text = content
                            }
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text)
                    }
                }
            }
        }
    }
}
