package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;

/**
 * The store locator of the tab host: the store tabs, built from this screen's arguments, which
 * carry the same keys the tabs read.
 */
public class LocationsAndMapFragment extends Fragment {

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
}
