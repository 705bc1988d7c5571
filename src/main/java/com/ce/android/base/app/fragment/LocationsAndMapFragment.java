package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.StoreTabFragmentChangeListener;

/**
 * The store locator of the tab host: the store tabs, built from this screen's arguments, which
 * carry the same keys the tabs read, and told to report their pages here.
 */
public class LocationsAndMapFragment extends Fragment implements StoreTabFragmentChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the child fragments are restored, so restored tabs report here too.
        getChildFragmentManager().addFragmentOnAttachListener((fragmentManager, fragment) -> {
            if (fragment instanceof StoresTabFragment) {
                ((StoresTabFragment) fragment).setStoreTabFragmentChangeListener(this);
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_locations_and_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            StoresTabFragment storesTabFragment = new StoresTabFragment();
            storesTabFragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.locations_and_map_stores, storesTabFragment)
                    .commit();
        }
    }

    /** The map page is a plain page (no map library is served), so the list alone is shown. */
    @Override
    public void onViewPagerCreated(Fragment mapFragment, boolean isStoresSizeWithInLocationCountPerPage) {
    }
}
