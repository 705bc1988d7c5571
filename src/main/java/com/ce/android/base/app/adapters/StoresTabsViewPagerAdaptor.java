package com.ce.android.base.app.adapters;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ce.android.base.app.fragment.StoreListFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;

/**
 * The pages of the store tabs: 0 the stores for pickup, 1 the stores for catering. Each page gets
 * the tabs' settings as its arguments, under the keys the store tabs read them from, and reports
 * its stores to the tabs' store listener. The map of the stores is one plain fragment kept for
 * the tabs' host.
 */
public class StoresTabsViewPagerAdaptor extends FragmentStatePagerAdapter {

    private final Bundle pageArguments = new Bundle();
    private StoresTabFragment.LocationStoreListener locationStoreListener;
    private Fragment mapFragment;

    public StoresTabsViewPagerAdaptor(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * The catering flag only picks the tab the store tabs open on, which they do themselves; each
     * page knows by its position whether it lists catering stores.
     */
    public void setData(boolean isCatering, boolean isMenuBrowsing, boolean isComingFromMenuDrawer,
                        StoresTabFragment.StoresFragmentMode storesFragmentMode, StoresTabFragment.LocationStoreListener locationStoreListener,
                        Location locationForDelivery, boolean isFromOrderNow, boolean isFromAddressSearch) {
        this.locationStoreListener = locationStoreListener;
        pageArguments.putBoolean(StoresTabFragment.IS_MENU_BROWSE, isMenuBrowsing);
        pageArguments.putBoolean("coming_from_menu_drawer", isComingFromMenuDrawer);
        pageArguments.putSerializable(StoresTabFragment.STORE_FRAGMENT_MODE_TYPE, storesFragmentMode);
        if (locationForDelivery != null) {
            pageArguments.putDouble("store_delivery location_lat", locationForDelivery.getLatitude());
            pageArguments.putDouble("store_delivery location_log", locationForDelivery.getLongitude());
        }
        pageArguments.putBoolean("intent_extra_from_order_now", isFromOrderNow);
        pageArguments.putBoolean("is_address_search_key", isFromAddressSearch);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle arguments = new Bundle(pageArguments);
        arguments.putBoolean("is_catering", position == 1);
        StoreListFragment page = new StoreListFragment();
        page.setArguments(arguments);
        page.setLocationStoreListener(locationStoreListener);
        return page;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public Fragment getMapFragmentInstance() {
        if (mapFragment == null) {
            mapFragment = new Fragment();
        }
        return mapFragment;
    }
}
