package com.ce.android.base.app.fragment

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.adapters.DeliveryWheretoAdapter
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.dravivia.sdk.data.jackson.addresses.AddressOption

class OrdersDeliveryFragment : OrdersBaseFragment(),
    TimePickerFragment.TimePickerFragmentListener, ScheduleOrderBottomSheet.TimeSlotSelectListener {

    private var whereToAddressId = 0
    private var isVisibleAddressOption = false
    private var addressDisplayList: List<AddressOption>? = null

    private fun openWhereToOptions() {
        // Nothing opens unless address options are enabled and the fragment is attached, since the
        // later requireActivity and requireContext calls throw when detached.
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
                // Posting with zero delay runs the expansion on a later turn of the main loop,
                // after the show handling finishes, so the sheet opens fully expanded instead of
                // at its peek height.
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
            val btnInviteContacts = dialogView.findViewById<MaterialButton>(R.id.btn_whereto_apply)
            val application = DraviviaAplication.getDraviviaAplicationInstance()
            val brand = application.brand
            // This only turns caps on and never turns them off.
            if (brand.isBottomSheetButtonUpperCase) {
                btnInviteContacts.isAllCaps = true
            }
            CommonUtils.setTextViewStyle(
                requireActivity().applicationContext,
                btnInviteContacts,
                TextViewUtils.TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON
            )
            val mRecyclerView = dialogView.findViewById<RecyclerView>(R.id.recycler_view_whereto)
            val mLinearLayout = dialogView.findViewById<ConstraintLayout>(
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
            addressSelectionTextView.isAllCaps = CommonUtils.isUpperCaseTitlesEnabled()
            // A local copy lets the null and empty check smart-cast and fixes which list this
            // dialog shows.
            val addressDisplayList = this.addressDisplayList
            if (!addressDisplayList.isNullOrEmpty()) {
                emptyMessageView.visibility = View.GONE
                mRecyclerView.visibility = View.VISIBLE
                mRecyclerView.setHasFixedSize(true)
                val layoutManager = LinearLayoutManager(activity)
                mRecyclerView.layoutManager = layoutManager
                mRecyclerView.addItemDecoration(
                    DividerItemDecoration(
                        requireContext(),
                        DividerItemDecoration.VERTICAL
                    )
                )
                // Each tap in the list updates whereToAddressId immediately.
                val mAdapter = DeliveryWheretoAdapter(addressDisplayList) { addressId: Int ->
                    whereToAddressId = addressId
                }
                mRecyclerView.adapter = mAdapter
                btnInviteContacts.setOnClickListener {
                    // Apply takes the adapter's selectedId, which replaces whatever the tap
                    // callback last stored.
                    whereToAddressId = mAdapter.selectedId
                    selectAddress()
                    infoEditAddressDialog.dismiss()
                }
            } else {
                // With a null or empty list the apply button gets no click listener here.
                // INVISIBLE keeps the list's space in the layout.
                emptyMessageView.visibility = View.VISIBLE
                mRecyclerView.visibility = View.INVISIBLE
            }
            // Choosing a different address stays available even when the list is empty. The sheet
            // is dismissed before the form opens.
            mLinearLayout.setOnClickListener {
                infoEditAddressDialog.dismiss()
                openWhereToAddressForm()
            }
            infoEditAddressDialog.show()
        }
    }
}
