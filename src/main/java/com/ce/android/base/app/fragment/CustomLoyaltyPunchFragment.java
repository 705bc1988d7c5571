package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.adapters.HomeOffersAdapter;

import java.util.List;

/** The punch card of a custom loyalty program, with the member's loyalty offers. */
public class CustomLoyaltyPunchFragment extends Fragment {

    private List<HomeOffersAdapter.HomeOffersItem> loyaltyOfferList;

    public void setLoyaltyOfferList(List<HomeOffersAdapter.HomeOffersItem> loyaltyOfferList) {
        this.loyaltyOfferList = loyaltyOfferList;
    }
}
