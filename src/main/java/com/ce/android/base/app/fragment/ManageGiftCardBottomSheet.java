package com.ce.android.base.app.fragment;

import android.os.Bundle;

import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener;
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** Managing one scan-to-pay card (an expired card, or the card whose name was tapped). */
public class ManageGiftCardBottomSheet extends BottomSheetDialogFragment {

    private RefreshScanToPayListener refreshScanToPayListener;

    public static ManageGiftCardBottomSheet newInstance(PaymentInstrument card) {
        Bundle args = new Bundle();
        args.putString("payment_instrument_id", card.getPaymentInstrumentId());
        ManageGiftCardBottomSheet sheet = new ManageGiftCardBottomSheet();
        sheet.setArguments(args);
        return sheet;
    }

    /** Told when the card changed, so the list reloads. */
    public void setRefreshScanToPayListener(RefreshScanToPayListener refreshScanToPayListener) {
        this.refreshScanToPayListener = refreshScanToPayListener;
    }
}
