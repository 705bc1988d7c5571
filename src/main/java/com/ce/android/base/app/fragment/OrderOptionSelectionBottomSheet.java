/*
 * Each of the two rows calls choose with its option. choose closes the sheet, then tells the
 * listener given at construction, if there is one. The listener sits only in a field and not in
 * the arguments, so a sheet rebuilt through the no-argument constructor has none.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** Lets the user choose between pickup and delivery before ordering. */
public class OrderOptionSelectionBottomSheet extends BottomSheetDialogFragment {

    /**
     * The two answers reported through onOrderOptionClicked, one per row of the sheet.
     */
    public enum OrderOptionType {
        PICKUP,
        DELIVERY
    }

    public interface OrderOptionActionListener {
        void onOrderOptionClicked(OrderOptionType orderOptionType);
    }

    private final OrderOptionActionListener orderOptionActionListener;

    /** Used when the sheet is restored; the restored sheet only closes. */
    public OrderOptionSelectionBottomSheet() {
        this(null);
    }

    public OrderOptionSelectionBottomSheet(OrderOptionActionListener orderOptionActionListener) {
        this.orderOptionActionListener = orderOptionActionListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_order_option_selection, container, false);
        view.findViewById(R.id.order_option_pickup).setOnClickListener(v -> choose(OrderOptionType.PICKUP));
        view.findViewById(R.id.order_option_delivery).setOnClickListener(v -> choose(OrderOptionType.DELIVERY));
        return view;
    }

    /**
     * Dismissing comes first and does not depend on the listener, so a tap always closes the sheet
     * even when no one is told.
     */
    private void choose(OrderOptionType orderOptionType) {
        dismiss();
        if (orderOptionActionListener != null) {
            orderOptionActionListener.onOrderOptionClicked(orderOptionType);
        }
    }
}
