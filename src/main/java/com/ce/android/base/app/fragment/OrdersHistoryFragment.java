/*
 * Sends the order-history request straight to the application's network service from onCreateView.
 * When the answer comes, each order becomes one formatted text row in a plain ArrayAdapter list. A
 * failure shows the generic error alert instead.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.OrderHistoryResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The member's past orders, newest first as the backend gives them: store, date, total and status. */
public class OrdersHistoryFragment extends Fragment {

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_list, container, false);
        ListView list = view.findViewById(R.id.content_list);
        TextView empty = view.findViewById(R.id.content_list_empty);
        empty.setText(R.string.past_orders_no_orders_text);
        // The request starts every time the view is created, and its callback may run after the
        // fragment has been removed.
        DraviviaAplication.getApplicationNetworkService().getOrderHistory().enqueue(new EitherCallback<>(result -> {
            // Returning when detached keeps getString, requireContext and getParentFragmentManager
            // from being called on a fragment with no host, where they would throw.
            if (!isAdded()) {
                return;
            }
            if (result instanceof Either.Left) {
                List<String> rows = new ArrayList<>();
                for (Order order : ((Either.Left<OrderHistoryResponse, DraviviaException>) result).getValue().getOrders()) {
                    // A fulfil time that CommonUtils cannot turn into a date gives null, and that
                    // row's date part is left empty.
                    Date date = CommonUtils.getDateNoTimeZone(order.getRequestedFulfillTime());
                    rows.add(getString(R.string.past_order_row_text, order.getLocationName(),
                            date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date),
                            CommonUtils.getLocale("#0.00").format(order.getOrderTotal() == null ? 0 : order.getOrderTotal().getDisplayTotal()),
                            order.getStatus()));
                }
                list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
                // With the empty view set, a successful answer with no orders shows the no-orders
                // text instead of a blank list.
                list.setEmptyView(empty);
            } else {
                CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }));
        return view;
    }
}
