package com.ce.android.base.app.fragment;

/** Base of the screens that sit at the root of a tab or host. */
public abstract class RootFragment extends BaseFragment {
}
