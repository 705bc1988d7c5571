package com.ce.android.base.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.OrderTypeSelectionViewModel;

/**
 * The base of the pickup and delivery ordering tabs. It holds the tab's store (the "location.store"
 * argument, which a tab may replace), asks the backend whether and when the store takes the order
 * and hands the answer to the tab, and tells listeners when the tab's order time changes.
 */
public class OrdersBaseFragment extends BaseFragment {

    public enum OrderType {
        ORDER_TYPE_PICK_UP,
        ORDER_TYPE_DELIVERY
    }

    /** A local broadcast sent when the tab's order time was chosen or the tab is left. */
    public static final String BROADCAST_ACTION_ORDER_TIME_CHANGED = "com.ce.android.base.app.fragment.order_time_changed";

    protected final String TAG = getClass().getSimpleName();

    protected Store store;
    private OrderTypeSelectionViewModel availabilityViewModel;
    private Runnable closeAddressBottomSheetListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            store = getArguments().getParcelable("location.store");
        }
        availabilityViewModel = new ViewModelProvider(this).get(OrderTypeSelectionViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        availabilityViewModel.getOrderAvailabilityLiveData().observe(getViewLifecycleOwner(), event -> {
            Either<OrderAvailabilityResponse, ?> result = event.getContentIfNotHandled();
            if (result == null) {
                return;
            }
            onOrderTimeProgressListener(false);
            if (result instanceof Either.Left) {
                onCheckAvailabilityReceived(((Either.Left<OrderAvailabilityResponse, ?>) result).getValue());
            } else {
                CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        });
    }

    /** The store's title as the order screens show it. */
    protected String getStoreTitle() {
        return store == null || store.getDisplayInfo() == null || store.getDisplayInfo().isEmpty()
                ? null : store.getDisplayInfo().get(0).getTitle();
    }

    /** The store's picture; the store data carries none, so the tabs show the default image. */
    protected String getStoreImage() {
        return null;
    }

    /**
     * Asks whether and when the store takes pickup, and delivery to the address (null for
     * pickup); the answer arrives in onCheckAvailabilityReceived. The backend works out the
     * preset's and the order's times itself, so their ids are not sent.
     */
    protected void checkOrderAvailability(Address address, String presetOrderConfigId, String orderId) {
        onOrderTimeProgressListener(true);
        availabilityViewModel.checkOrderAvailability(store.getStoreId(), address);
    }

    public void onCheckAvailabilityReceived(OrderAvailabilityResponse response) {
    }

    /** Shows or hides the tab's progress while its times are loading. */
    public void onOrderTimeProgressListener(boolean isShowProgress) {
    }

    /** Called by the host when the back button is pressed on this tab. */
    @Deprecated
    public void onBackPressed() {
    }

    protected void showProgressDialogBaseFrag(String message) {
        showCustomProgressDialog(message);
    }

    protected void stopProgressDialogBaseFrag() {
        closeCustomProgressDialog();
    }

    protected void sendBroadcast() {
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BROADCAST_ACTION_ORDER_TIME_CHANGED));
        }
    }

    /**
     * What the tab does when its address sheet is closed from outside. Nothing in the app closes
     * it from outside yet, so the listener is only kept.
     */
    protected void setCloseAddressBottomSheetListener(Runnable closeAddressBottomSheetListener) {
        this.closeAddressBottomSheetListener = closeAddressBottomSheetListener;
    }
}
