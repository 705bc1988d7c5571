/*
 * Sets up the custom action bar. Then, unless a restored fragment already fills the content area,
 * it gets a LoyaltyViewModel, observes its milestone points LiveData and asks it to load. The
 * observer closes the progress dialog, then puts a MilestoneFragment built from the confirmed
 * points into the content area, or shows a generic error.
 */
package com.ce.android.base.app.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.CustomActionBarBinding;
import com.ce.android.base.app.fragment.MilestoneFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.ViewModelUtils;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.LoyaltyViewModel;

/** The member's milestone loyalty program: loads the member's points, then shows them on the milestones. */
public class MilestoneLoyaltyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milestone_loyalty);
        CustomActionBarBinding actionBar = CustomActionBarBinding.bind(findViewById(R.id.milestone_action_bar));
        actionBar.actionBarTitle.setText(R.string.title_loyalty);
        actionBar.actionBarBackImageButton.setOnClickListener(v -> finish());
        // After recreation, the FragmentManager has already restored the fragment, so nothing
        // reloads and no progress dialog shows.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.milestone_content) != null) {
            return;
        }
        // The factory builds the view model with its no-argument constructor.
        LoyaltyViewModel viewModel = ViewModelUtils.viewModel(this, LoyaltyViewModel.class, new ViewModelProvider.Factory() {
            @SuppressWarnings("unchecked")
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new LoyaltyViewModel();
            }
        });
        showCustomProgressDialog(getString(R.string.loading_text));
        // The observer is registered before the load is requested. Because it is bound to this
        // activity's lifecycle, it is removed when the activity is destroyed.
        viewModel.getMilestonePointsLiveData().observe(this, this::onMilestonePoints);
        viewModel.getMilestonePoints();
    }

    @SuppressWarnings("unchecked")
    private void onMilestonePoints(Either<PointBalanceResponse, DraviviaException> result) {
        closeCustomProgressDialog();
        if (result instanceof Either.Left) {
            // Only the confirmed points are passed on to the milestones.
            int points = ((Either.Left<PointBalanceResponse, DraviviaException>) result).getValue().getConfirmedPoints();
            // replace, not add, so a repeated delivery swaps the fragment instead of stacking
            // another one.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.milestone_content, MilestoneFragment.newInstance(points, null, false)).commit();
        } else {
            // On failure the content area stays empty behind the alert.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }
}
