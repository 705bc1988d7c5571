package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.OrdersDeliveryFragment;
import com.ce.android.base.app.fragment.OrdersPickupFragment;
import com.ce.android.base.app.interfaces.OrdersFragmentListener;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.Constants;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;
import com.google.android.libraries.places.api.Places;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Ordering at a store, with a tab for pickup (when the store takes pickup orders) and one for
 * delivery. Opened with the store in "location.store"; the intent's extras are the tabs'
 * arguments. Continuing from a tab sets the order's type, store and time and opens the store's
 * menu, or, opened from the review to change the time, returns to it; the store row opens the
 * store list.
 */
public class OrdersTabActivity extends AppCompatActivity implements OrdersFragmentListener {

    /** The tab the screen opens on: 0 for pickup, 1 for delivery. */
    public static int SELECTED_TAB_ID = 0;

    private final List<OrdersBaseFragment.OrderType> orderTypes = new ArrayList<>();
    private FragmentStateAdapter orderPagerAdapter;
    private Store orderPickupStore;
    private Store orderDeliveryStore;
    private boolean isDeliveryLocationChangedViaAddressSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are told where to report before the fragment manager restores them.
        getSupportFragmentManager().addFragmentOnAttachListener((fragmentManager, fragment) -> {
            if (fragment instanceof OrdersPickupFragment) {
                ((OrdersPickupFragment) fragment).setOrdersFragmentListener(this);
            } else if (fragment instanceof OrdersDeliveryFragment) {
                ((OrdersDeliveryFragment) fragment).setOrdersFragmentListener(this);
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_tab);
        // The delivery tab's address search needs Places, started here as the store list starts it.
        if (AppConfigs.getPlaceClientType() == IBrandProperties.PlaceClientType.GOOGLE_GEO_CODE && !Places.isInitialized()) {
            Places.initializeWithNewPlacesApiEnabled(getApplicationContext(),
                    DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPlacesApiKey());
        }
        Store store = getIntent().getParcelableExtra("location.store");
        orderPickupStore = store;
        orderDeliveryStore = store;
        if (store == null || store.isPickupOrdersAccepted()) {
            orderTypes.add(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP);
        }
        orderTypes.add(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY);

        orderPagerAdapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                Fragment fragment = orderTypes.get(position) == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
                        ? new OrdersPickupFragment() : new OrdersDeliveryFragment();
                fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
                return fragment;
            }

            @Override
            public int getItemCount() {
                return orderTypes.size();
            }
        };
        ViewPager2 viewPager = findViewById(R.id.orders_view_pager);
        viewPager.setAdapter(orderPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.orders_tab_layout);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(
                orderTypes.get(position) == OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
                        ? R.string.order_option_pickup : R.string.order_option_delivery)).attach();
        viewPager.setCurrentItem(SELECTED_TAB_ID == 1
                ? orderTypes.indexOf(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) : 0, false);
    }

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrdersBaseFragment && fragment.isResumed()) {
                ((OrdersBaseFragment) fragment).onBackPressed();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onBrowseMenuClicked() {
        openMenu(orderPickupStore, false);
    }

    @Override
    public void onOrderMenuClicked(OrdersBaseFragment.OrderType orderType, Address address, Calendar time) {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        boolean isDelivery = orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY;
        orderManager.setOrderType(orderType);
        orderManager.setSelectedStore(isDelivery ? orderDeliveryStore : orderPickupStore);
        orderManager.setPickupTime(isDelivery ? null : time);
        orderManager.setDeliveryTime(isDelivery ? time : null);
        // The order's time as the backend takes it and the review reads it, in the device's zone.
        orderManager.setRequestedFulFillTime(time == null ? null
                : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(time.getTime()));
        // Opened from the review to change the time: the open order takes the new one, then the
        // review shows it.
        if (getIntent().getBooleanExtra(Constants.INTENT_EXTRA_CHANGE_PICKUP_TIME, false)) {
            Order order = new Order();
            order.setOrderId(orderManager.getOrderID());
            order.setRequestedFulfillTime(orderManager.getRequestedFulFillTime());
            DraviviaAplication.getApplicationNetworkService().createOrder(order).enqueue(new EitherCallback<>(result -> {
                if (result instanceof Either.Left) {
                    finish();
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                            ((DraviviaException) ((Either.Right) result).getValue()).getErrorDescription());
                }
            }));
        } else {
            openMenu(orderManager.getSelectedStore(), true);
        }
    }

    @Override
    public void onEasyOrderContinue(OrdersBaseFragment.OrderType orderType, Address address, Calendar time) {
        onOrderMenuClicked(orderType, address, time);
    }

    /**
     * Opens the store's menu through the brand's category list action, for ordering or only for
     * browsing. Where no screen answers it, this screen ends with RESULT_OK, the order being set.
     */
    private void openMenu(Store store, boolean hasOrderCapability) {
        Intent intent = new Intent(DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_CATEGORY_LIST));
        intent.setPackage(getPackageName());
        intent.putExtra("location.store", store);
        intent.putExtra(Constants.INTENT_EXTRA_STORE_HAS_ORDER_CAPABILITY, hasOrderCapability);
        intent.putExtra(Constants.IS_MENU_BROWSING_KEY, !hasOrderCapability);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /** Opens the store list, near the delivery location when one is given, in place of this screen. */
    public void openStoreTabView(Activity activity, Location location) {
        Intent intent = new Intent(activity, FragmentHostActivity.class);
        intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment");
        intent.putExtra("intent_extra_from_order_now", getIntent().getBooleanExtra("intent_extra_from_order_now", false));
        intent.putExtra("is_catering", getIntent().getBooleanExtra("is_catering", false));
        if (location != null) {
            intent.putExtra("store_delivery location_lat", location.getLatitude());
            intent.putExtra("store_delivery location_log", location.getLongitude());
        }
        activity.startActivity(intent);
        finish();
    }

    /** True when the user chose the store from the list rather than it being chosen for them. */
    public boolean isLocationManuallyChanged() {
        return getIntent().getBooleanExtra(Constants.IS_STORE_MANUALLY_CHANGED, false);
    }

    public FragmentStateAdapter getOrderPagerAdapter() {
        return orderPagerAdapter;
    }

    public void setOrderPickupStore(Store orderPickupStore) {
        this.orderPickupStore = orderPickupStore;
    }

    public Store getOrderDeliveryStore() {
        return orderDeliveryStore;
    }

    public void setOrderDeliveryStore(Store orderDeliveryStore) {
        this.orderDeliveryStore = orderDeliveryStore;
    }

    public boolean isDeliveryLocationChangedViaAddressSelection() {
        return isDeliveryLocationChangedViaAddressSelection;
    }

    public void setDeliveryLocationChangedViaAddressSelection(boolean isDeliveryLocationChangedViaAddressSelection) {
        this.isDeliveryLocationChangedViaAddressSelection = isDeliveryLocationChangedViaAddressSelection;
    }
}
