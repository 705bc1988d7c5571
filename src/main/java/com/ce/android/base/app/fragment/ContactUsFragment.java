package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

/** How to contact the brand. */
public class ContactUsFragment extends Fragment {
}
