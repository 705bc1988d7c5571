/*
 * Hosts ScanAndPayFragment and registers as its status listener. Once the fragment reports its
 * cards loaded, the offers for the pending check are fetched and passed to a separately set offer
 * listener. Applying and removing an offer are network calls whose success updates
 * selectedOrderOffer, which in turn decides whether the offer list offers removal. The offer list
 * relies on a successful offer load having happened first.
 */
package com.ce.android.base.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.databinding.CustomActionBarBinding;
import com.ce.android.base.app.fragment.ScanAndPayFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.IOnFocusListenable;
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayOfferStatusListener;
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayStatusListener;
import com.dravivia.sdk.data.jackson.order.OrderOffer;
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.utility.Either;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Pays at the counter by scanning the member's card: hosts the cards page, and once its cards are
 * loaded, loads the offers the pending check can take and hands them to the page.
 */
public class ScanToPayActivity extends BaseActivity implements ScanToPayStatusListener {

    /**
     * Set from outside through the setter. Every network result checks it for null, so a result
     * that arrives while it is unset is not reported, although a loaded offer response is still
     * kept.
     */
    private ScanToPayOfferStatusListener scanToPayOfferStatusListener;
    /**
     * Null until the first successful offer load, and replaced by each later one.
     */
    private OrderOffersResponse offersResponse;
    /**
     * Set only once the backend confirms an apply and cleared only once it confirms a removal, so
     * a failed call leaves the previous choice in place.
     */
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
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only when none is found, to avoid stacking two pages.
        ScanAndPayFragment fragment = (ScanAndPayFragment) getSupportFragmentManager().findFragmentById(R.id.scan_to_pay_content);
        if (fragment == null) {
            fragment = ScanAndPayFragment.newInstance(null, null);
            getSupportFragmentManager().beginTransaction().add(R.id.scan_to_pay_content, fragment).commit();
        }
        // Runs for both a new and a restored fragment, so the fragment reports to this activity
        // instance rather than to one destroyed by recreation.
        fragment.setScanToPayStatusListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fragments get no window-focus callback of their own, so each one implementing
        // IOnFocusListenable receives it from here.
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
            // Either.Left carries the successful body and Either.Right the DraviviaException, as
            // the casts here and below assume.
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

    /**
     * Lists the check's applicable offers: the one chosen is applied to the check, in place of any
     * applied before; with one applied, the list can also take it off.
     */
    @Override
    public void onClickOfferBanner() {
        // Titles keep the list's order, so the tapped row index maps straight back: with offers A
        // and B, tapping the second row gives which = 1 and applies B.
        List<OrderOffer> offers = offersResponse.getApplicableOffers();
        String[] titles = new String[offers.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = offers.get(i).getTitle();
        }
        AlertDialog.Builder list = new AlertDialog.Builder(this).setTitle(R.string.scan_to_pay_offers_title)
                .setItems(titles, (dialog, which) -> applyOffer(offers.get(which)));
        // The remove button appears only while an offer is applied.
        if (selectedOrderOffer != null) {
            list.setNeutralButton(R.string.scan_to_pay_remove_offer, (dialog, which) -> onRemoveAppliedOffer());
        }
        list.show();
    }

    @SuppressWarnings("unchecked")
    private void applyOffer(OrderOffer offer) {
        DraviviaAplication.getApplicationNetworkService().applyScanToPayOffer(offer.getOfferId()).enqueue(new EitherCallback<>(result -> {
            if (result instanceof Either.Left) {
                selectedOrderOffer = offer;
                if (scanToPayOfferStatusListener != null) {
                    scanToPayOfferStatusListener.onOfferIsAppliedSuccessfully();
                }
                // Returning here keeps a successful apply from also reaching the failure path
                // below.
                return;
            }
            if (scanToPayOfferStatusListener != null) {
                scanToPayOfferStatusListener.onFailedToApplyOffer();
            }
            // The error dialog is shown even when no offer listener is set.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    ((Either.Right<ResponseBody, DraviviaException>) result).getValue().getErrorDescription(this));
        }));
    }

    /** Takes the applied offer off the check. */
    public void onRemoveAppliedOffer() {
        DraviviaAplication.getApplicationNetworkService().removeScanToPayOffer().enqueue(new EitherCallback<>(result -> {
            if (result instanceof Either.Left) {
                selectedOrderOffer = null;
                if (scanToPayOfferStatusListener != null) {
                    scanToPayOfferStatusListener.onOfferSuccessfullyRemove();
                }
            } else if (scanToPayOfferStatusListener != null) {
                scanToPayOfferStatusListener.onFailedToRemoveOffer();
            }
        }));
    }

    public ScanToPayOfferStatusListener getScanToPayOfferStatusListener() {
        return scanToPayOfferStatusListener;
    }

    public void setScanToPayOfferStatusListener(ScanToPayOfferStatusListener scanToPayOfferStatusListener) {
        this.scanToPayOfferStatusListener = scanToPayOfferStatusListener;
    }

    /**
     * Null until offers have loaded successfully.
     */
    public OrderOffersResponse getOffersResponse() {
        return offersResponse;
    }

    /**
     * Null when no offer is applied.
     */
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
