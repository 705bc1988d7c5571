package com.ce.android.base.app.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CommonUtilsKt;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.StoreSortUtil;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoreAddress;
import com.dravivia.sdk.data.jackson.stores.StoresRequest;
import com.dravivia.sdk.data.jackson.stores.StoresResponse;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

import java.util.List;

/**
 * A page of the store tabs: the stores near the delivery location its arguments carry, or else
 * near the device, nearest first (with "is_catering", the catering stores). The list is reported
 * to the tabs, and each store shows a row with its name, address and distance; a tap makes it the
 * order's store and opens it as the tabs open a store. A store other than the order's own starts
 * the order afresh, its cart cleared.
 */
public class StoreListFragment extends RootFragment {

    private static final int SEARCH_RADIUS_METRES = 200000;
    private static final double METRES_PER_MILE = 1609.344;

    private StoresTabFragment.LocationStoreListener locationStoreListener;
    private LinearLayout storesLayout;
    private Location location;

    public void setLocationStoreListener(StoresTabFragment.LocationStoreListener locationStoreListener) {
        this.locationStoreListener = locationStoreListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_list, container, false);
        storesLayout = view.findViewById(R.id.store_list_layout);
        loadStores();
        return view;
    }

    /** Delivery coordinates of 0.0/0.0 mean none were given; without a fix every store is listed. */
    private void loadStores() {
        Bundle arguments = requireArguments();
        double latitude = arguments.getDouble("store_delivery location_lat");
        double longitude = arguments.getDouble("store_delivery location_log");
        if (latitude != 0 || longitude != 0) {
            location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
        } else {
            CommonUtilsKt.INSTANCE.initLocationServices(requireActivity());
            location = LocationUtil.getInstance().getCurrentLocation();
        }
        Paging paging = new Paging();
        paging.setCount(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLocationStoreCountPerPage());
        StoresRequest request = new StoresRequest(paging, location, SEARCH_RADIUS_METRES, arguments.getBoolean("is_catering"),
                arguments.getBoolean(StoresTabFragment.IS_MENU_BROWSE), false);
        DraviviaAplication.getApplicationNetworkService().searchStores(request).enqueue(new EitherCallback<>(this::onStoresReceived));
    }

    @SuppressWarnings("rawtypes")
    private void onStoresReceived(Either<StoresResponse, ?> result) {
        if (!isAdded()) {
            return;
        }
        if (result instanceof Either.Right) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            return;
        }
        List<Store> stores = ((StoresResponse) ((Either.Left) result).getValue()).getStores();
        storesLayout.removeAllViews();
        for (Store store : stores) {
            View row = getLayoutInflater().inflate(R.layout.store_list_item, storesLayout, false);
            ((TextView) row.findViewById(R.id.store_list_item_name)).setText(store.getDisplayInfo().get(0).getTitle());
            ((TextView) row.findViewById(R.id.store_list_item_address)).setText(getAddressText(store.getAddress()));
            ((TextView) row.findViewById(R.id.store_list_item_distance)).setText(getDistanceText(store));
            row.setOnClickListener(clickedView -> openStore(store));
            storesLayout.addView(row);
        }
        locationStoreListener.setStores(stores, requireArguments().getBoolean("is_catering") ? 1 : 0);
    }

    /** "street1, street2, city, region postalCode", the parts a store lacks left out. */
    private static String getAddressText(StoreAddress address) {
        if (address == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{address.getStreetAddress1(), address.getStreetAddress2(), address.getCity()}) {
            if (part != null && !part.isEmpty()) {
                text.append(part).append(", ");
            }
        }
        text.append(address.getRegion() == null ? "" : address.getRegion()).append(' ')
                .append(address.getPostalCode() == null ? "" : address.getPostalCode());
        return text.toString().trim();
    }

    /** Miles, or kilometres where the brand shows them; nothing while no location is known. */
    private String getDistanceText(Store store) {
        if (location == null) {
            return "";
        }
        float metres = StoreSortUtil.distance(store, location);
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().isShowKilometers()
                ? getString(R.string.store_list_distance_kilometres, metres / 1000)
                : getString(R.string.store_list_distance_miles, metres / METRES_PER_MILE);
    }

    private void openStore(Store store) {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        Store orderStore = orderManager.getSelectedStore();
        if (orderStore != null && !orderStore.getStoreId().equals(store.getStoreId())) {
            // The cart was the other store's: a new order is made at this one.
            orderManager.setOrderID(null);
            orderManager.setOrderItems(null);
            orderManager.setOrderTotal(null);
            orderManager.setItemsCountDetails(null);
        }
        orderManager.setSelectedStore(store);
        ((StoresTabFragment) requireParentFragment()).loadStoreActivity(store);
    }
}
