package com.ce.android.base.app.fragment;

import androidx.fragment.app.DialogFragment;

/** The brand's product catalog, shown over the home screen. */
public class ProductCatalogFragment extends DialogFragment {
}
