/*
 * Confirms and performs deletion of one saved card. onCreateView reads the card from the
 * arguments, titles the sheet with it, and wires confirm to PaymentRepository.deleteCreditCard.
 * The repository's delete LiveData feeds onDeleted, which either shows the error or closes the
 * sheet and reports success. Cancel only dismisses, so no result reaches the listener in that
 * case.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.repositories.common.PaymentRepository;
import com.dravivia.sdk.utility.Either;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Asks to delete a saved card (argument "key_card_to_edit") and deletes it from the account; the
 * result, with "credit_card_deleted_key", goes to the listener under argument "extra_request_code".
 */
public class CreditCardDeleteFragmentBottom extends BottomSheetDialogFragment {

    private final CreditCardAddEditFragmentBottom.CardActionResultListener listener;

    /** Used when the sheet is restored; the restored sheet only closes. */
    public CreditCardDeleteFragmentBottom() {
        this(null);
    }

    public CreditCardDeleteFragmentBottom(CreditCardAddEditFragmentBottom.CardActionResultListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listener == null) {
            dismiss();
        }
        View view = inflater.inflate(R.layout.bottom_sheet_card_action, container, false);
        // requireArguments throws IllegalStateException when no arguments were set, and the title
        // line needs a non-null card. Example: card type VISA with last four 4242 puts "VISA
        // ****4242" into the confirmation message.
        CreditCard card = requireArguments().getParcelable("key_card_to_edit");
        ((TextView) view.findViewById(R.id.text_view_card_action_title))
                .setText(getString(R.string.card_delete_confirmation_message, card.getCardType() + " ****" + card.getLastFour()));
        PaymentRepository paymentRepository = new PaymentRepository(DraviviaAplication.getApplicationNetworkService());
        // Observed with the sheet as lifecycle owner, so results are delivered only while it is
        // started, and the observer is removed when it is destroyed.
        paymentRepository.getDeleteCreditCardLiveData().observe(this, this::onDeleted);
        view.findViewById(R.id.button_card_action_confirm).setOnClickListener(v -> paymentRepository.deleteCreditCard(card.getPaymentInstrumentId()));
        view.findViewById(R.id.button_card_action_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @SuppressWarnings("unchecked")
    private void onDeleted(Either<CardListResponse, DraviviaException> result) {
        // Right carries the failure. The sheet shows its description and stays open, so confirm
        // can be tapped again or the sheet cancelled.
        if (result instanceof Either.Right) {
            Toast.makeText(requireContext(), ((Either.Right<CardListResponse, DraviviaException>) result).getValue()
                    .getErrorDescription(requireContext()), Toast.LENGTH_LONG).show();
            return;
        }
        // Success closes the sheet before reporting. With a null listener the card is still
        // deleted, but no result is sent.
        dismiss();
        if (listener != null) {
            listener.onCardActionResult(requireArguments().getInt("extra_request_code"), Activity.RESULT_OK,
                    new Intent().putExtra("credit_card_deleted_key", true));
        }
    }
}
