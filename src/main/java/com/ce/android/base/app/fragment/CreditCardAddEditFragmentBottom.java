package com.ce.android.base.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Card entry for the gateways without a hosted card page, and a saved card's details (argument
 * "key_card_to_edit"). Those gateways' card forms are not available here: the sheet shows the card
 * or the add-card title and, when closed, reports the request as cancelled.
 */
public class CreditCardAddEditFragmentBottom extends BottomSheetDialogFragment {

    /** Gets the sheet's result as an activity result would come: request code, result, data. */
    public interface CardActionResultListener {
        void onCardActionResult(int requestCode, int resultCode, Intent data);
    }

    private final CardActionResultListener listener;

    /** Used when the sheet is restored; the restored sheet only closes. */
    public CreditCardAddEditFragmentBottom() {
        this(null);
    }

    public CreditCardAddEditFragmentBottom(CardActionResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_card_action, container, false);
        CreditCard card = requireArguments().getParcelable("key_card_to_edit");
        ((TextView) view.findViewById(R.id.text_view_card_action_title)).setText(card == null
                ? getString(R.string.title_add_payment_method) : card.getCardType() + " ****" + card.getLastFour());
        View confirm = view.findViewById(R.id.button_card_action_confirm);
        confirm.setVisibility(View.GONE);
        view.findViewById(R.id.button_card_action_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onCancel(@NonNull android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        reportCancelled();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        reportCancelled();
    }

    private void reportCancelled() {
        if (listener != null) {
            listener.onCardActionResult(requireArguments().getInt("extra_request_code"), android.app.Activity.RESULT_CANCELED, null);
        }
    }
}
