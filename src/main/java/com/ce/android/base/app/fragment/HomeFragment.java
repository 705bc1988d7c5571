package com.ce.android.base.app.fragment;

/** The home screen's content area; the home content itself is laid out by its activity. */
public class HomeFragment extends BaseFragment {
}
