/*
 * Builds the tier sheet through a factory that packs the tier name and the description page's URL
 * into the fragment's arguments. Arguments are kept when the system recreates the fragment, so
 * both values survive.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** What the member's loyalty tier brings, from the brand's description page. */
public class LoyaltyTierDetailsBottomSheet extends BottomSheetDialogFragment {

    public static LoyaltyTierDetailsBottomSheet newInstance(String tier, String url) {
        Bundle args = new Bundle();
        args.putString("loyalty_tire", tier);
        args.putString("loyalty_tire_description_url", url);
        LoyaltyTierDetailsBottomSheet sheet = new LoyaltyTierDetailsBottomSheet();
        sheet.setArguments(args);
        return sheet;
    }
}
