/*
 * Hosts a tab strip and view pager of store pages, configured from fragment arguments, brand flags
 * and the app config. onCreateView builds the adapter, links tab and page listeners, and sends
 * local broadcasts when tabs change or maps must be hidden. Pages report their stores back through
 * locationStoreListener, which forwards a one-page check to storeTabFragmentChangeListener. A
 * separate path binds OrderLocationService, fetches one store's detail and opens a brand-defined
 * activity for it. The location receiver registered in onCreateView is unregistered in
 * onDestroyView.
 */
package com.ce.android.base.app.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.adapters.StoresTabsViewPagerAdaptor;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.StoreTabFragmentChangeListener;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.order.OrderLocationDetailListener;
import com.ce.sdk.services.order.OrderLocationService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.material.tabs.TabLayout;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.List;
import java.util.Objects;

/**
 * The view, adapter, tab layout and flags live in fields so that the listeners, the broadcast
 * receiver and the service callbacks declared below can reach them after onCreateView returns.
 */
public class StoresTabFragment extends RootFragment {

    /**
     * Argument keys that callers put in the bundle read in onCreateView.
     */
    public static final String IS_MENU_BROWSE = "is_menu_browse";
    public static final String STORE_FRAGMENT_MODE_TYPE = "store_fragment_mode_type";
    /**
     * Values stored in MainActivity.CATERING_SELECTED_TAB_ID by getSelectionTab when a tab is
     * selected.
     */
    public static final int TAB_ID_LIST = 0;
    public static final int TAB_ID_MAP = 1;
    private TabLayout tabLayout = null;
    private Location locationForDelivery;
    private OrderLocationService orderLocationService;
    private StoresTabsViewPagerAdaptor viewPagerAdapter;
    private ViewPager viewPager;
    private StoresFragmentMode storesFragmentMode;
    private boolean isComingFromMenuDrawer;
    private boolean isFromOrderNow;
    private boolean isMenuBrowsing;
    private boolean isFromAddressSearch = false;
    private boolean isCatering;
    private View rootView;
    /**
     * Restored only when it is not -1 and the fragment came from address search; a bundle without
     * the key yields 0.
     */
    private int previouslySelectedLocationViewpagerPosition;
    private StoreTabFragmentChangeListener storeTabFragmentChangeListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the life of the fragment, so a later onCreateView reuses
        // it and runs all the setup below again on the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.store_tab_layout, container, false);
        }

        final Bundle bundle = getArguments();

        if (null != bundle) {
            isFromAddressSearch = bundle.getBoolean("is_address_search_key");
            isMenuBrowsing = bundle.getBoolean(IS_MENU_BROWSE);
            // Null when the argument is absent; loadStoreActivity checks for null before comparing
            // it.
            storesFragmentMode = (StoresFragmentMode) bundle.getSerializable(STORE_FRAGMENT_MODE_TYPE);
            isComingFromMenuDrawer = bundle.getBoolean("coming_from_menu_drawer");
            isCatering = bundle.getBoolean("is_catering");
            isFromOrderNow = bundle.getBoolean("intent_extra_from_order_now");

            // The coordinates are written onto the Location object returned by getDefaultLocation;
            // if a coordinate key is missing, getDouble gives 0.0 for it.
            locationForDelivery = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
            locationForDelivery.setLatitude(bundle.getDouble("store_delivery location_lat"));
            locationForDelivery.setLongitude(bundle.getDouble("store_delivery location_log"));

            previouslySelectedLocationViewpagerPosition = bundle.getInt("previously_selected_tab_position_key");
        }

        // When the brand supports custom catalogs and the config marks one active, menu browsing
        // is forced on, unless the screen was opened from the menu drawer.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().supportCustomCatalogConfigs()) {
            AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
            if (!isComingFromMenuDrawer) {
                if (appConfigResponse != null && appConfigResponse.getCustomCatalog() != null && appConfigResponse.getCustomCatalog().isIsActive()) {
                    isMenuBrowsing = true;
                }
            }

        }

        viewPager = rootView.findViewById(R.id.view_pager_store_tab);

        viewPagerAdapter = new StoresTabsViewPagerAdaptor(getChildFragmentManager());
        // All flags must be final before this call, because the adapter gets them before it is
        // attached; locationStoreListener is how its pages report store lists back.
        viewPagerAdapter.setData(isCatering, isMenuBrowsing, isComingFromMenuDrawer, storesFragmentMode, locationStoreListener, locationForDelivery, isFromOrderNow, isFromAddressSearch);
        viewPager.setAdapter(viewPagerAdapter);

        tabLayout = rootView.findViewById(R.id.store_tab_layout);

        // The map is hidden in two cases: menu browsing with maps turned off for browsing, or
        // otherwise maps turned off for the brand. During menu browsing with browsing maps on, the
        // second check still applies.
        if (isMenuBrowsing && !DraviviaAplication.getDraviviaAplicationInstance().getBrand().isMenuBrowsingMapsEnable()) {
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(new Intent("com.ce.android.base.app.fragment.hide_map"));
        } else if (!DraviviaAplication.getDraviviaAplicationInstance().getBrand().isMapsEnable()) {
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(new Intent("com.ce.android.base.app.fragment.hide_map"));
        }

        AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();

        // Tab 1 is dropped when the brand disables the catering checkbox or the config says
        // catering is off; a null config removes it only through the brand flag.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCateringLocationsCheckBoxDisabled() || (appConfigResponse != null && !appConfigResponse.isCatering())) {
            if (tabLayout.getTabAt(1) != null) {
                tabLayout.removeTabAt(1);
            }
        } else {
            if (tabLayout.getTabAt(1) != null) {
                AppConfigResponse cateringConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                if (cateringConfig != null && cateringConfig.getOrderTypeLabels() != null &&
                        cateringConfig.getOrderTypeLabels().getCatering() != null &&
                        !cateringConfig.getOrderTypeLabels().getCatering().isEmpty() &&
                        DraviviaAplication.getDraviviaAplicationInstance().getBrand().isGetCateringTextFromConfigEnabled()) {
                    // The label is looked up by the current language code; a missing or empty
                    // entry leaves the layout's text in place.
                    String text = cateringConfig.getOrderTypeLabels().getCatering().get(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode());
                    if (text != null && !text.isEmpty()) {
                        Objects.requireNonNull(tabLayout.getTabAt(1)).setText(text);
                    }
                }
            }
        }

        // Runs after the optional removal of tab 1, so only the remaining tabs get a custom
        // TextView, which tabTextStyleChange depends on.
        changeTabFontStyle(tabLayout);


        TabLayout.OnTabSelectedListener tabSelectedListener =
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // The pager follows the tab, then two broadcasts carry the new position,
                        // for example 1 after the second tab is tapped.
                        viewPager.setCurrentItem(tab.getPosition());
                        tabTextStyleChange(tab, true);
                        // Position 0 is stored as TAB_ID_LIST and any other position as
                        // TAB_ID_MAP.
                        MainActivity.CATERING_SELECTED_TAB_ID = getSelectionTab(tab.getPosition());

                        Intent messageChange = new Intent("com.ce.android.base.app.fragment.change_location_title");
                        messageChange.putExtra("view_pager_position_key", tab.getPosition());
                        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(messageChange);

                        Intent intentStoreTabSelected = new Intent("com.ce.android.base.app.fragment.store_tab_changed");
                        intentStoreTabSelected.putExtra("view_pager_position_key", tab.getPosition());
                        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intentStoreTabSelected);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        tabTextStyleChange(tab, false);

                        // Only when opened from address search does leaving a tab tell listeners
                        // to reset the address.
                        if (isFromAddressSearch) {
                            Intent addressReset = new Intent("com.ce.android.base.app.fragment.location_address_reset");
                            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(addressReset);
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        tabTextStyleChange(tab, true);
                    }
                };
        // Clearing first stops listeners from piling up when onCreateView runs again on the cached
        // view.
        viewPager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
        // Page swipes update the tab strip, which in turn calls tabSelectedListener to move the
        // pager and broadcast.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // Registered on each onCreateView and paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(locationBroadcastReceiver,
                new IntentFilter("com.ce.android.base.app.util.location_util_broadcast"));

        /* Restore the previously selected tab when coming from address search, without firing the tab listener */
        if (previouslySelectedLocationViewpagerPosition != -1 && isFromAddressSearch) {
            // With the listener off, no change_location_title or store_tab_changed broadcast is
            // sent, so the selected style is applied by hand below. For example, position 1 moves
            // the pager to page 1 without animation.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
            viewPager.setCurrentItem(previouslySelectedLocationViewpagerPosition, false);
            tabLayout.selectTab(tabLayout.getTabAt(previouslySelectedLocationViewpagerPosition));
            tabTextStyleChange(Objects.requireNonNull(tabLayout.getTabAt(previouslySelectedLocationViewpagerPosition)), true);
            tabLayout.addOnTabSelectedListener(tabSelectedListener);
        } else if (isCatering) {
            // Selecting catering requires tab 1 to still exist; requireNonNull throws if it was
            // removed above.
            Objects.requireNonNull(tabLayout.getTabAt(1)).select();
            tabLayout.selectTab(tabLayout.getTabAt(1));
        } else {
            // set the first tab here
            tabLayout.selectTab(tabLayout.getTabAt(0));
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in onCreateView, so a recreated view does not leave an extra
        // receiver behind.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(locationBroadcastReceiver);
        super.onDestroyView();
    }

    private void changeTabFontStyle(TabLayout tabs) {
        // Iterate over all tabs and set the custom view
        for (int i = 0; i < tabs.getTabCount(); i++) {

            // Each tab gets its own TextView inflated without a parent, styled for tab navigation
            // and upper-cased when the brand asks.
            TextView tabTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_text, null);
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTabTextUpperCase()) {
                tabTextView.setAllCaps(true);
            }
            CommonUtils.setTextViewStyle(getActivity(), tabTextView, TextViewUtils.TextViewTypes.TAB_NAVIGATION);
            // Every tab starts in the deselected colour; the selected colour is applied only
            // through tabTextStyleChange.
            tabTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_item_deselected_color));
            Objects.requireNonNull(tabs.getTabAt(i)).setCustomView(tabTextView);

        }
    }

    private void tabTextStyleChange(TabLayout.Tab tab, boolean isSelected) {
        // Null for a tab without a custom view, in which case nothing changes.
        TextView textView = (TextView) tab.getCustomView();
        if (textView != null) {

            if (isSelected) {
                CommonUtils.setTextViewStyle(this.getContext(), textView, TextViewUtils.TextViewTypes.TAB_NAVIGATION);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_item_selected_color));
                // Both branches apply the same text style and differ only in colour, then set the
                // view back on the tab at the same position.
                tabLayout.getTabAt(tab.getPosition()).setCustomView(textView);

            } else {
                CommonUtils.setTextViewStyle(this.getContext(), textView, TextViewUtils.TextViewTypes.TAB_NAVIGATION);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_item_deselected_color));
                tabLayout.getTabAt(tab.getPosition()).setCustomView(textView);
            }

        }
    }

    /**
     * A Retry press repeats the request unless the dialog type is CUSTOM_ERROR.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, type) -> {
        if (type != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
            if (event == CustomAlertDialog.ButtonEvent.RETRY) {
                getOrderLocationDetail();
            }
        }
    };

    /**
     * Offline shows a NO_INTERNET alert. With the service bound, it shows progress and requests
     * the brand's configurable store id. Unbound, it binds the service, and onServiceConnected
     * calls this method again.
     */
    private void getOrderLocationDetail() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {

            if (orderLocationService != null) {
                try {
                    showProgressDialog(getString(R.string.prog_title_get_order_locations));
                    orderLocationService.setOrderLocationDetailListener(orderLocationDetailListener);
                    orderLocationService.getOrderLocationsDetail(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getConfigurableStoreId());
                } catch (DraviviaException e) {
                    stopProgressDialog();
                    e.printStackTrace();
                    // Both this alert and the ones in the listener below use
                    // customAlertDialogListener, so Retry goes back through
                    // getOrderLocationDetail.
                    CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                Intent intent = new Intent(getActivity(), OrderLocationService.class);
                getActivity().bindService(intent, orderLocationServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Receives the result of getOrderLocationsDetail. A non-null store opens its activity, and a
     * null store shows a generic error.
     */
    private final OrderLocationDetailListener orderLocationDetailListener = new OrderLocationDetailListener() {
        @Override
        public void onOrderLocationDetailSuccess(Store store) {
            stopProgressDialog();
            if (store != null) {
                loadStoreActivity(store);
            } else {
                CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        @Override
        public void onOrderLocationDetailError(DraviviaException e) {
            // Errors show the same retryable generic alert as a null store.
            CommonUtils.displayAlertDialog(getFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private final ServiceConnection orderLocationServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is expected to be the SDK's LocalBinder; the listener is set before the
            // request that getOrderLocationDetail then issues.
            orderLocationService = (OrderLocationService) ((LocalBinder) service).getService();
            if (orderLocationService != null) {
                orderLocationService.setOrderLocationDetailListener(orderLocationDetailListener);
                getOrderLocationDetail();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the field makes the next getOrderLocationDetail bind again instead of
            // calling a dead service.
            orderLocationService = null;
        }
    };

    /**
     * Picks the target by the store's order capabilities. If delivery is false and pickup is true,
     * the orders tab opens. If both are false, the category list opens; there menuButtonAvailable
     * is always true, because it is the exact negation of the first flag.
     */
    void loadStoreActivity(Store store) {

        boolean acceptingDeliveryOrdersOrPickupOrders = (store.isDeliveryOrdersAccepted() || store.isPickupOrdersAccepted());
        boolean menuButtonAvailable = (!store.isDeliveryOrdersAccepted() && !store.isPickupOrdersAccepted());


        if (acceptingDeliveryOrdersOrPickupOrders) {
            try {
                Intent intent = new Intent();
                intent.setAction(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
                Bundle b = new Bundle();
                b.putParcelable("location.store", store);

                // The menu flag is true only when the arguments set StoresFragmentMode.MENU; a
                // null mode counts as false.
                boolean isStoreFragmentTypeMenu = false;
                if (storesFragmentMode != null && storesFragmentMode == StoresFragmentMode.MENU) {
                    isStoreFragmentTypeMenu = true;
                }

                b.putBoolean("intent_extra_store_fragment_is_type_menu", isStoreFragmentTypeMenu);
                b.putBoolean("intent_extra_store_has_order_capability", true);
                intent.putExtras(b);
                // The default order method is set before the activity starts, so it is already in
                // place when the orders tab opens.
                OrderManager.getOrderManagerInstance().setOrderType(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getDefaultOrderMethod());
                getActivity().startActivity(intent);
                // With the custom catalog enabled in the app config, the host activity is finished
                // after launching.
                if (CommonUtils.isCustomCatalogEnabledFromAppConfig()) {
                    getActivity().finish();
                }
            } catch (Exception ex) {
                // Any failure to build or start the intent, such as no activity handling the brand
                // action, ends in a short toast instead of a crash.
                Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_CATEGORY_LIST));
                Bundle b = new Bundle();
                b.putParcelable("location.store", store);
                b.putBoolean("intent_extra_store_has_order_capability", false);
                b.putBoolean("intent_extra_store_menu_button_available", menuButtonAvailable);
                intent.putExtras(b);
                getActivity().startActivity(intent);
                if (CommonUtils.isCustomCatalogEnabledFromAppConfig()) {
                    getActivity().finish();
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity(), getResources().getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Method to display progress dialog with the given message
     *
     * @param message Message for progress dialog
     */
    private void showProgressDialog(String message) {
        // Thin wrappers so the service callbacks share one progress dialog owned by the base
        // fragment.
        showCustomProgressDialog(message);
    }

    /**
     * Stop showing the progress dialog
     */
    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }


    /*
     * Re-selects the current page when a location update is broadcast
     * */

    private final BroadcastReceiver locationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Setting the current item to itself re-selects the page without moving the pager.
            viewPager.setCurrentItem(viewPager.getCurrentItem());
        }
    };


    /**
     * Must be set before any page calls setStores, because setStores calls this listener without a
     * null check.
     */
    public void setStoreTabFragmentChangeListener(StoreTabFragmentChangeListener storeTabFragmentChangeListener) {
        this.storeTabFragmentChangeListener = storeTabFragmentChangeListener;
    }


    /**
     * Changes only the field; it affects the unselect broadcast and the adapter data only if set
     * before onCreateView runs.
     */
    public void setFromAddressSearch(boolean fromAddressSearch) {
        isFromAddressSearch = fromAddressSearch;
    }


    /**
     * Holds the last list reported by a page, and getStores returns it. It is null until the first
     * setStores call.
     */
    protected LocationStoreListener locationStoreListener = new LocationStoreListener() {

        List<Store> storeList;

        @Override
        public List<Store> getStores() {
            return storeList;
        }

        @Override
        public void setStores(List<Store> storeList, int storeMode) {
            this.storeList = storeList;

            // True only when the reporting page matches the selected tab and the stores fit on one
            // page. For example, page 0 with 8 stores while tab 0 is selected and the brand allows
            // 10 per page gives true; the same stores from page 1 give false. A null list throws
            // here.
            boolean isStoresSizeWithInLocationCountPerPage = storeMode == tabLayout.getSelectedTabPosition() && this.storeList.size() <= DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLocationStoreCountPerPage();

            // Tell the listener whether the stores of the selected tab fit on one page
            storeTabFragmentChangeListener.onViewPagerCreated(viewPagerAdapter.getMapFragmentInstance(), isStoresSizeWithInLocationCountPerPage);
        }
    };

    /**
     * MENU routes a store opened through loadStoreActivity with the menu flag set.
     */
    public enum StoresFragmentMode {
        MENU, LOCATION
    }

    /**
     * Implemented by locationStoreListener above and handed to the adapter; storeMode is compared
     * with the selected tab position.
     */
    public interface LocationStoreListener {
        List<Store> getStores();

        void setStores(List<Store> stores, int storeMode);
    }

    /**
     * Any position other than 0, even one beyond the tab count, maps to TAB_ID_MAP.
     */
    private int getSelectionTab(int position) {
        if (position == 0) {
            return TAB_ID_LIST;
        }
        return TAB_ID_MAP;
    }
}
