/*
 * Reuses MessagesFragment limited to loyalty offers, and adds the points balance and, when the app
 * config enables it, the next expiring points. Both use the inherited viewModel: each section
 * attaches an observer to the view lifecycle and then makes its request.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.point.NextExpiringPointsResponse;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The points loyalty screen: the member's points, the points that expire next (within the days
 * the app config names, when it shows expiring points), and the member's loyalty offers, each
 * opening the offer.
 */
public class LoyaltyFragment extends MessagesFragment {

    /**
     * Limits the inherited offer list to loyalty offers.
     */
    @Override
    protected boolean isLoyaltyOffersOnly() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Points are shown whatever the config says; only the expiring section below depends on
        // it.
        showPoints(this, viewModel, view.findViewById(R.id.loyalty_points_text));
        AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        // Any missing config level, or a disabled flag, skips the whole expiring section, so
        // neither an observer nor a request is made.
        if (appConfigs == null || appConfigs.getLoyalty() == null || appConfigs.getLoyalty().getDisplayLoyaltyPointsExpiration() == null
                || !appConfigs.getLoyalty().getDisplayLoyaltyPointsExpiration().getEnabled()) {
            return;
        }
        TextView expiring = view.findViewById(R.id.loyalty_expiring_points_text);
        viewModel.getNextExpiringPointsLiveData().observe(getViewLifecycleOwner(), event -> {
            // getContentIfNotHandled gives null once the event was handled. Null is not Left, so a
            // repeated delivery changes nothing.
            Either<NextExpiringPointsResponse, DraviviaException> result = event.getContentIfNotHandled();
            if (result instanceof Either.Left) {
                NextExpiringPointsResponse points = ((Either.Left<NextExpiringPointsResponse, DraviviaException>) result).getValue();
                expiring.setText(getString(R.string.loyalty_text_values, points.getNextExpiringPoints(),
                        LocalDate.parse(points.getExpiryDate()).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))));
                expiring.setVisibility(View.VISIBLE);
            }
        });
        // The number of days comes from the same config entry as the enabled flag.
        viewModel.getNextExpirationPoints(appConfigs.getLoyalty().getDisplayLoyaltyPointsExpiration().getNoOfDays());
    }

    /** Asks for the member's points and shows them in the view once they come. */
    @SuppressWarnings("unchecked")
    static void showPoints(Fragment fragment, HomeScreenViewModel viewModel, TextView pointsView) {
        // Package-private and static, so LoyaltyCardPointsFragment shares it. The observer follows
        // the fragment's view lifecycle and is attached before the request.
        viewModel.getPointBalanceLiveData().observe(fragment.getViewLifecycleOwner(), result -> {
            if (result instanceof Either.Left) {
                int points = ((Either.Left<PointBalanceResponse, DraviviaException>) result).getValue().getConfirmedPoints();
                // Confirmed points are formatted for the default locale, so 12345 appears as
                // "12,345" under a US English locale.
                pointsView.setText(fragment.getString(R.string.loyalty_points_text, NumberFormat.getInstance().format(points)));
                pointsView.setVisibility(View.VISIBLE);
            }
        });
        viewModel.getPointBalance();
    }
}
