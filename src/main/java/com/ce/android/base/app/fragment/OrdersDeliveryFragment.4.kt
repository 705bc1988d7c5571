package com.ce.android.base.app.fragment

import android.os.Handler
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.TimePickerAdaptor
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.google.android.libraries.places.api.Places
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.dravivia.sdk.data.jackson.Address
import java.util.Locale

// This file is one part of a larger class that handles delivery details on the orders screen.
// It shows the bottom-sheet address form, the address validation checks and the code that
// applies a chosen address. The listed members are declared in other parts of the class:
//   private fun setTextDeliveryAddressEditText(addressTitle: String, address: String)
//   private fun continueOrdering()
//   private fun startAutocompleteActivity()
//   private fun setAddressData()
//   private fun addNewAddress()
//   private inner class DeliveryTextWatcher : TextWatcher
class OrdersDeliveryFragment : OrdersBaseFragment(), TimePickerFragment.TimePickerFragmentListener,
    ScheduleOrderBottomSheet.TimeSlotSelectListener {

    private var addressNameLayout: LinearLayout? = null
    private var addressPostalCode: String? = null

    private var addressStreetNo: String? = null
    private var isCheckedSaveAddress = false
    private var layoutPostalCode: LinearLayout? = null
    private var layoutStreetNo: LinearLayout? = null
    private var addressNameEditText: EditText? = null
    private var aptOrSuiteEditText: EditText? = null
    private var bottomDialogAddress: BottomSheetDialog? = null
    private var isCheckedAddress = false
    private var autoCompleteAddress: AutoCompleteTextView? = null
    private var deliveryAddressEdit: EditText? = null
    private var deliveryTimeEditText: EditText? = null
    private var selectedTimePickerItem: TimePickerAdaptor.TimePickerItem? = null

    private var isAddressApplied =
        false // This boolean is used for turn on the save address checkbox in bottom sheet.

    private var textWatcher: DeliveryTextWatcher? = null

    private var addressAlias: String? = null
    private var addedNewAddressAlias: String? = null
    private var address: Address? = null
    private var chkBoxSaveAddress: MaterialCheckBox? = null
    private var isVisibleSaveOption = false
    private var reDirectToMenuFlow = false

    /**
     * Open where to address form (Bottom dialog) for current order.
     *
     */
    private fun openWhereToAddressForm() {
        bottomDialogAddress =
            BottomSheetDialog(
                requireActivity(),
                R.style.DialogStyle
            ) // Bottom sheet for address
        bottomDialogAddress!!.window!!.attributes.windowAnimations =
            R.style.bottomDialogAnimation
        // Expanding waits for a zero-delay post after show, so the sheet view exists and is laid
        // out first. Without it the sheet can open only partly raised.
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
        // Both fields must already be bound before the sheet opens; the !! throws otherwise.
        val addressString = deliveryAddressEdit!!.text.toString()
        val suiteAptString = aptOrSuiteEditText!!.text.toString()
        // Prefilling the typed address happens only with no authentication session; a signed-in
        // user starts with an empty field.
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

        textWatcher = DeliveryTextWatcher(autoCompleteAddress!!)
        autoCompleteAddress!!.addTextChangedListener(textWatcher)
        // This is overridden below: the brand flag plus a signed-in session decide the final
        // visibility of the save row.
        chkSaveAddressLayout
            .visibility = if (isVisibleSaveOption) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (isVisibleSaveOption) {
            // The whole row toggles the checkbox, so isCheckedSaveAddress and the name field's
            // visibility always change together with it.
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

        // The save choice is restored only after an address has been applied at least once; a
        // first opening always starts unchecked.
        if (isAddressApplied) {
            chkBoxSaveAddress!!.isChecked = (isCheckedSaveAddress)
        } else {
            chkBoxSaveAddress!!.isChecked = false
        }

        whereToAddressLayout.setOnClickListener { autoCompleteAddress!!.error = null;setVisibilityEditsFields(autoCompleteAddress, aptAndSuiteEditText) }

        suiteAptLayout
            .setOnClickListener { setVisibilityEditsFields(autoCompleteAddress, aptAndSuiteEditText) }

        // Checks run in order and stop at the first failure, so a street number error hides any
        // postal code error until it is fixed.
        applyAddressButton.setOnClickListener {
            if ((isValidAutoCompleteAddress()) && isValidStreetNo(edtStreetNo) && isValidPostalCode(
                    edtPostalCode
                )
            ) {
                // An empty address lands in the else branch and shows an alert instead of being
                // applied.
                if (autoCompleteAddress!!.text.toString().isNotEmpty()) {
                    isAddressApplied = true
                    setAutocompleteAddress(
                        autoCompleteAddress,
                        addressNameEditText!!,
                        edtStreetNo!!,
                        aptAndSuiteEditText!!,
                        chkBoxSaveAddress
                    )
                    // The chosen time is written again so it stays on the order screen after the
                    // sheet closes.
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
                    // The alias is read after setAutocompleteAddress, so it holds what was typed
                    // when Apply was pressed.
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

        if (AppConfigs.getPlaceClientType() == IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE) {
            // With the field not focusable, no keyboard opens and a tap launches the Places
            // autocomplete instead. Places must be initialized first or an error is shown.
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
        } else {
            CommonUtils.displayAlertDialog(
                fragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                resources
                    .getString(R.string.order_delivery_empty_address_error_text)
            )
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
        // The delivery text is the street number, a space and the address, so "12" and "Main St"
        // give "12 Main St", and an empty street number leaves a leading space.
        var addressStr: String? = autoCompleteAddress!!.text.toString()
        // This snapshot of the checkbox at Apply time is kept apart from isCheckedSaveAddress,
        // which follows every tap on the row.
        isCheckedAddress = chkBoxSaveAddress!!.isChecked
        aptOrSuiteEditText!!.setText(editSuite.text.toString())
        addressAlias = editAddressName.text.toString()
        if (addressStr!!.isNotEmpty()) {
            // Applying an address always clears the redirect to the menu flow.
            reDirectToMenuFlow = false
            // Saving needs both the ticked box and a signed-in session. The title is the typed
            // name if any, otherwise street1 and street2 of the address.
            if (isCheckedAddress && DraviviaAplication.getDraviviaAplicationInstance().authenticationSession != null) {
                addNewAddress()
                if (editAddressName.text.toString().isNotEmpty()) {
                    setTextDeliveryAddressEditText(
                        "${editAddressName.text}",
                        "${editStreetNo.text} $addressStr"
                    )
                } else {
                    setTextDeliveryAddressEditText(
                        "${address?.street1} ${address?.street2}",
                        "${editStreetNo.text} $addressStr"
                    )
                }
            } else {
                // When the address is not saved, the order's alias is cleared before the address
                // data is set and ordering continues, so an older saved alias is not carried over.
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
        // A hidden street number row always passes. The text is stored in addressStreetNo even
        // when it then fails.
        if (layoutStreetNo!!.visibility == View.VISIBLE) {
            addressStreetNo = editStreetNo.text.toString()
            if (addressStreetNo!!.isEmpty()) {
                editStreetNo.error = getString(R.string.street_no_is_required)
                // A length equal to the resource maximum passes; only longer input is refused.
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
        // A hidden postal code row always passes. The text is stored in addressPostalCode before
        // it is checked.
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
        // This only ever shows the two fields; nothing here hides them again.
        autoCompleteAddress!!.visibility = View.VISIBLE
        editSuiteApt.visibility = View.VISIBLE
    }
}
