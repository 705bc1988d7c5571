package com.ce.android.base.app.util;

import androidx.fragment.app.Fragment;

/** Told when the store tabs have their pages, with the map page and whether the stores fit one page. */
public interface StoreTabFragmentChangeListener {
    void onViewPagerCreated(Fragment mapFragment, boolean isStoresSizeWithInLocationCountPerPage);
}
