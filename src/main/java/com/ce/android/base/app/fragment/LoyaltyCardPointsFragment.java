/*
 * Shows the member's id, a QR code of it and the points balance, all from the HomeScreenViewModel
 * given by MessagesFragment.homeScreenViewModel. Each observer is attached to the view lifecycle
 * before its request is made: getUserDetails here, and getPointBalance inside
 * LoyaltyFragment.showPoints.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.QRCardAdapter;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;

/**
 * The member's loyalty card with the points balance: the member's id, as text and as a QR code
 * the store scans, and the points.
 */
public class LoyaltyCardPointsFragment extends BaseFragment {

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loyalty_card_points, container, false);
        HomeScreenViewModel viewModel = MessagesFragment.homeScreenViewModel(this);
        TextView cardId = view.findViewById(R.id.loyalty_card_id);
        ImageView code = view.findViewById(R.id.loyalty_card_code);
        viewModel.getUserDetailsLiveData().observe(getViewLifecycleOwner(), result -> {
            // Only a Left result is handled, as success; any other result leaves the id and the
            // code as the layout has them.
            if (result instanceof Either.Left) {
                String memberId = ((Either.Left<UserDetailsResponse, DraviviaException>) result).getValue().getUserId();
                cardId.setText(memberId);
                // The QR image encodes the same id shown as text.
                code.setImageBitmap(QRCardAdapter.qrCode(memberId));
            }
        });
        // Requested after observe, so the result reaches the observer.
        viewModel.getUserDetails();
        LoyaltyFragment.showPoints(this, viewModel, view.findViewById(R.id.loyalty_points_text));
        return view;
    }
}
