package com.ce.android.base.app.fragment

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.AddressSearchActivity
import com.ce.android.base.app.activity.EasyCodeActivity
import com.ce.android.base.app.activity.OrdersTabActivity
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.LocationUtil
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.google.android.gms.maps.model.LatLng
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.Address
import com.dravivia.sdk.data.jackson.addresses.AddressListResponse
import com.dravivia.sdk.data.jackson.addresses.AddressOption
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.roundToInt

class OrdersDeliveryFragment : OrdersBaseFragment(),
    TimePickerFragment.TimePickerFragmentListener,
    ScheduleOrderBottomSheet.TimeSlotSelectListener {

    private var latLng: LatLng? = null
    private var isTextWatcherEdited = false
    private var isAddressApplied: Boolean = false
    private var addressIsReceived: Boolean = false
    private var addressIsEmpty: Boolean = false
    private var isCheckedSaveAddress: Boolean = false
    private lateinit var viewModel: OrderTypeSelectionViewModel
    private var address: Address? = null
    private var whereToAddressId = 0
    private var isReorder = false
    private var isEasyOrder: Boolean = false
    private var orderAvailabilityResponse: OrderAvailabilityResponse? = null
    private var selectedScheduleTimeSlotItemIndex: Int = 0
    private var selectedSchedulerTimeCalender: Calendar? = null
    private var activity: WeakReference<Activity>? = null
    private var addressAlias: String? = null
    private var addressStreetNo: String? = null
    private var addressPostalCode: String? = null
    private var addressesList: List<Address>? = null
    private var addressDisplayList: MutableList<AddressOption>? = null
    private var deliveryAddressEdit: EditText? = null
    private var aptOrSuiteEditText: EditText? = null
    private var addedNewAddressAlias: String? = null
    private var deliveryTimeEditText: EditText? = null
    private var presetOrderConfig: PresetOrderConfig? = null
    private var addressHasStreetNumber: Boolean = false

    private fun isTimeValid(): Boolean {

        // The trim removes spaces and control characters, so a blank or whitespace-only field
        // counts as no time.
        if (deliveryTimeEditText!!.text.toString().trim { it <= ' ' }.length == 0) {
            val config = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
            if (config != null && config.orderTypeLabels != null && config.orderTypeLabels.delivery != null
                && !config.orderTypeLabels.delivery.isEmpty()
            ) {
                // The delivery label is looked up by the current language code. A missing or empty
                // label falls back to the generic message.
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
            // The error dialog has already been shown, so callers only need to stop on false.
            return false
        }
        return true
    }

    override fun onResume() {
        // This runs before super.onResume so a blank address never leaves a stale delivery time in
        // OrderManager.
        clearTimeOnEmptyAddress()
        super.onResume()
    }

    private fun clearTimeOnEmptyAddress() {
        if (deliveryAddressEdit!!.text.toString().trim { it <= ' ' }.length == 0) {
            OrderManager.getOrderManagerInstance().deliveryTime = null
            if (isEasyOrder) {
                // For an easy order, the time text is kept when the preset carries a requested
                // time or ASAP mode. It is cleared only when the preset has neither.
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
     * Using this launcher before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var addressDataLauncher: ActivityResultLauncher<Intent>

    override fun onFinishScheduleTimeSelection(selectedCalenderDate: Calendar, itemIndex: Int) {
        selectedScheduleTimeSlotItemIndex = itemIndex
        selectedSchedulerTimeCalender = selectedCalenderDate
        // The ASAP label is shown only for the first slot, on today's date, when ASAP is
        // available. orderAvailabilityResponse must be set before any slot can be chosen.
        if (orderAvailabilityResponse!!.isPickupAsapAvailable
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

    private fun getAddressesList() {
        // With no connection, no request is made and no progress dialog is opened. Otherwise the
        // success and error handlers close the dialog.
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
        // Auth failures are matched on the description, ignoring case, and send the user back.
        // Status 1008 clears credentials only when no readable description exists, because the
        // description branch is tested first.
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
        if (addressesList != null && !addressesList!!.isEmpty()) {
            addressDisplayList = ArrayList()
            var pos = 0
            var posToSelect = 0
            for (address in addressesList!!) {
                if (address.addressAlias != null) {
                    addressDisplayList!!.add(AddressOption(address, false))
                    if (addedNewAddressAlias != null && addedNewAddressAlias == address.addressAlias) {
                        posToSelect = pos
                    }
                }
                // pos advances for every address, including ones skipped for lacking an alias, so
                // posToSelect is an index into addressesList and later becomes whereToAddressId.
                pos++
            }
            val addressesListSize = addressesList?.size ?: -1
            // A single saved address is applied automatically only if the location was not changed
            // by hand and no address was applied or restored from saved data.
            if (addressesList != null && addressesListSize == 1) {
                if (!(requireActivity() as OrdersTabActivity).isLocationManuallyChanged()
                    && !isAddressApplied
                    && !DraviviaAplication.getDraviviaAplicationInstance().isInitialAddressSetFromSharedPreferanceSavedData()
                ) {
                    whereToAddressId = 0
                    selectAddress()
                }
            }
            // With one address this marks it selected even when the check above did not call
            // selectAddress because the location was changed manually.
            if (addressesList != null && addressesListSize == 1
                && !isAddressApplied
                && !DraviviaAplication.getDraviviaAplicationInstance().isInitialAddressSetFromSharedPreferanceSavedData()
            ) {
                whereToAddressId = 0
                if (addressDisplayList != null) {
                    addressDisplayList!![0].isSelected = true
                }
            } else if (posToSelect != 0) {
                whereToAddressId = posToSelect
                if (addressDisplayList != null) {
                    addressDisplayList!![posToSelect].isSelected = true
                }
            } else if (OrderManager.getOrderManagerInstance().deliveryLatLng != null) {
                if (addressesList != null) {
                    pos = 0
                    // Mark the saved address matching the current delivery location, compared at 7 decimals
                    for (address in addressesList!!) {
                        // Both sides are rounded to 7 decimals before the exact double comparison,
                        // e.g. 12.345678949 * 10000000 = 123456789.49, rounds to 123456789, giving
                        // 12.3456789. Every saved address at that point is marked, so more than
                        // one can end up selected.
                        if ((address.lat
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
                        pos++
                    }
                }
            }
        }
    }

    private fun selectAddress() {
        // whereToAddressId must be a valid index into addressesList.
        val address = addressesList!![whereToAddressId]
        val addressTitle = createAddressStringFromAddressObject(address)
        addressAlias = address.addressAlias
        latLng = LatLng(address.lat, address.lon)
        setTextDeliveryAddressEditText(addressAlias!!, addressTitle)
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
        // Reorder and easy order keep the fragment's store and check availability directly. Other
        // flows look up a store from the new coordinates.
        if (isReorder || isEasyOrder) {
            OrderManager.getOrderManagerInstance().selectedStore = this.store
            (requireActivity() as OrdersTabActivity).orderDeliveryStore = this.store
            checkDeliveryAvailability()
        } else {
            val deliveryLocation = LocationUtil.getInstance().currentLocation
            // The chosen coordinates are written into the object returned by currentLocation
            // before it is passed on.
            deliveryLocation.latitude = latLng!!.latitude
            deliveryLocation.longitude = latLng!!.longitude
            getDeliveryLocation(deliveryLocation)
        }
    }


    /**
     * The parts are joined as "street1, street2, city, country". If street1 is empty the result
     * starts with a separator, e.g. ", Springfield".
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

    private fun setAddressData() {

        // The address id is cleared so the address is sent as a new entry.
        address!!.addressId = null
        if (addressStreetNo != null && addressStreetNo!!.length > 0) {
            // MapBox results keep their street text with the number put in front, e.g. "12" and
            // "Main St" give "12 Main St". Other place clients replace street1 with the number.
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
        // Without an alias, the alias falls back to street1 and street2 joined by a space.
        if (addressAlias == null || addressAlias!!.length == 0) {
            address!!.addressAlias = address!!.street1 + " " + address!!.street2
        } else address!!.addressAlias = addressAlias
        address!!.aptSuite = aptOrSuiteEditText!!.text.toString()
        // When city is missing, state is used in its place.
        if (address!!.city == null || address!!.city.length == 0) {
            address!!.city = address!!.state
        }
    }
}
