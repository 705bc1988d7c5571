package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** The base of the pickup and delivery ordering tabs. */
public class OrdersBaseFragment extends Fragment {

    public enum OrderType {
        ORDER_TYPE_PICK_UP,
        ORDER_TYPE_DELIVERY
    }
}
