package com.ce.android.base.app.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.CustomActionBarBinding;
import com.ce.android.base.app.fragment.ScanAndPayFragment;
import com.ce.android.base.app.util.IOnFocusListenable;
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayOfferStatusListener;
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayStatusListener;
import com.dravivia.sdk.data.jackson.order.OrderOffer;
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

/**
 * Pays at the counter by scanning the member's card: hosts the cards page, and once its cards are
 * loaded, loads the offers the pending check can take and hands them to the page.
 */
public class ScanToPayActivity extends BaseActivity implements ScanToPayStatusListener {

    private ScanToPayOfferStatusListener scanToPayOfferStatusListener;
    private OrderOffersResponse offersResponse;
    private OrderOffer selectedOrderOffer;
    private boolean navigateToAddExistingCards;
    private boolean isRefillBottomSheetPopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_to_pay);
        CustomActionBarBinding actionBar = CustomActionBarBinding.bind(findViewById(R.id.scan_to_pay_action_bar));
        actionBar.actionBarTitle.setText(R.string.navigation_drawaer_scan_to_pay);
        actionBar.actionBarBackImageButton.setOnClickListener(v -> finish());
        ScanAndPayFragment fragment = (ScanAndPayFragment) getSupportFragmentManager().findFragmentById(R.id.scan_to_pay_content);
        if (fragment == null) {
            fragment = ScanAndPayFragment.newInstance(null, null);
            getSupportFragmentManager().beginTransaction().add(R.id.scan_to_pay_content, fragment).commit();
        }
        fragment.setScanToPayStatusListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IOnFocusListenable) {
                ((IOnFocusListenable) fragment).onWindowFocusChanged(hasFocus);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onScanToPayQRLoadCompleted() {
        DraviviaAplication.getApplicationNetworkService().getScanToPayOffers().enqueue(new EitherCallback<>(result -> {
            if (result instanceof Either.Left) {
                offersResponse = ((Either.Left<OrderOffersResponse, DraviviaException>) result).getValue();
                if (scanToPayOfferStatusListener != null) {
                    scanToPayOfferStatusListener.onOfferLoadIsCompleted(offersResponse);
                }
            } else if (scanToPayOfferStatusListener != null) {
                scanToPayOfferStatusListener.onFailedToLoadOffers();
            }
        }));
    }

    /** Choosing one of the offers for the check has no screen in the app yet. */
    @Override
    public void onClickOfferBanner() {
    }

    public void onRemoveAppliedOffer() {
        selectedOrderOffer = null;
        if (scanToPayOfferStatusListener != null) {
            scanToPayOfferStatusListener.onOfferSuccessfullyRemove();
        }
    }

    public ScanToPayOfferStatusListener getScanToPayOfferStatusListener() {
        return scanToPayOfferStatusListener;
    }

    public void setScanToPayOfferStatusListener(ScanToPayOfferStatusListener scanToPayOfferStatusListener) {
        this.scanToPayOfferStatusListener = scanToPayOfferStatusListener;
    }

    public OrderOffersResponse getOffersResponse() {
        return offersResponse;
    }

    public OrderOffer getSelectedOrderOffer() {
        return selectedOrderOffer;
    }

    public boolean getNavigateToAddExistingCards() {
        return navigateToAddExistingCards;
    }

    public boolean isRefillBottomSheetPopped() {
        return isRefillBottomSheetPopped;
    }

    public void setRefillBottomSheetPopped(boolean refillBottomSheetPopped) {
        isRefillBottomSheetPopped = refillBottomSheetPopped;
    }
}
