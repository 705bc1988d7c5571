package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.repositories.common.PaymentRepository;
import com.dravivia.sdk.utility.Either;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Card entry for the gateways without a hosted card page, and a saved card's details (argument
 * "key_card_to_edit"). Those gateways' card forms are not available here: without a card the sheet
 * shows the add-card title and, when closed, reports the request as cancelled. A saved card's
 * nickname and default flag are saved to the account, and RESULT_OK is reported so the caller
 * reloads its cards; closed without saving, the sheet reports cancelled.
 */
public class CreditCardAddEditFragmentBottom extends BottomSheetDialogFragment {

    /** Gets the sheet's result as an activity result would come: request code, result, data. */
    public interface CardActionResultListener {
        void onCardActionResult(int requestCode, int resultCode, Intent data);
    }

    private final CardActionResultListener listener;
    private int resultCode = Activity.RESULT_CANCELED;

    /** Used when the sheet is restored; the restored sheet only closes. */
    public CreditCardAddEditFragmentBottom() {
        this(null);
    }

    public CreditCardAddEditFragmentBottom(CardActionResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listener == null) {
            dismiss();
        }
        View view = inflater.inflate(R.layout.bottom_sheet_card_action, container, false);
        CreditCard card = requireArguments().getParcelable("key_card_to_edit");
        ((TextView) view.findViewById(R.id.text_view_card_action_title)).setText(card == null
                ? getString(R.string.title_add_payment_method) : card.getCardType() + " ****" + card.getLastFour());
        TextView confirm = view.findViewById(R.id.button_card_action_confirm);
        if (card == null) {
            confirm.setVisibility(View.GONE);
        } else {
            EditText nickname = view.findViewById(R.id.edit_text_card_action_nickname);
            CompoundButton isDefault = view.findViewById(R.id.switch_card_action_default);
            nickname.setText(card.getNickname());
            nickname.setVisibility(View.VISIBLE);
            isDefault.setChecked(card.getIsDefault());
            isDefault.setVisibility(View.VISIBLE);
            confirm.setText(R.string.save_card_changes);
            PaymentRepository paymentRepository = new PaymentRepository(DraviviaAplication.getApplicationNetworkService());
            paymentRepository.getUpdateCreditCardLiveData().observe(this, this::onSaved);
            confirm.setOnClickListener(v -> {
                CreditCard changes = new CreditCard();
                changes.setPaymentInstrumentId(card.getPaymentInstrumentId());
                changes.setNickname(nickname.getText().toString().trim());
                changes.setIsDefault(isDefault.isChecked());
                paymentRepository.updateCreditCard(changes);
            });
        }
        view.findViewById(R.id.button_card_action_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @SuppressWarnings("unchecked")
    private void onSaved(Either<CreditCard, DraviviaException> result) {
        if (result instanceof Either.Right) {
            Toast.makeText(requireContext(), ((Either.Right<CreditCard, DraviviaException>) result).getValue()
                    .getErrorDescription(requireContext()), Toast.LENGTH_LONG).show();
            return;
        }
        resultCode = Activity.RESULT_OK;
        dismiss();
    }

    @Override
    public void onCancel(@NonNull android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        report();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        report();
    }

    private void report() {
        if (listener != null) {
            listener.onCardActionResult(requireArguments().getInt("extra_request_code"), resultCode, null);
        }
    }
}
