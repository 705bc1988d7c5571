/*
 * Collects a gift card's number and optional PIN and hands them to the listener from setData,
 * which must run before the view is created. Tapping add validates the number, closes the sheet,
 * then calls the listener once.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Takes the number and PIN of a gift card the user holds, and whether it becomes the default gift
 * card (offered when there is one already; otherwise it does).
 */
public class AddGiftCardFragmentBottomSheet extends BottomSheetDialogFragment {

    public interface AddGiftCardListener {
        /** pin is null when none was entered. */
        void onAddGiftCard(String pan, String pin, boolean isDefault);
    }

    private boolean hasDefaultCard;
    private AddGiftCardListener listener;

    public void setData(boolean hasDefaultCard, AddGiftCardListener listener) {
        this.hasDefaultCard = hasDefaultCard;
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_add_gift_card, container, false);
        EditText number = view.findViewById(R.id.edit_text_add_gift_card_number);
        EditText pin = view.findViewById(R.id.edit_text_add_gift_card_pin);
        CheckBox isDefault = view.findViewById(R.id.check_box_add_gift_card_default);
        // With no default card the box is checked and hidden, so the new card is always sent as
        // default. When one exists, the box shows unchecked and the user opts in.
        isDefault.setChecked(!hasDefaultCard);
        isDefault.setVisibility(hasDefaultCard ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.button_add_gift_card).setOnClickListener(v -> {
            String pan = number.getText().toString().trim();
            // The number is trimmed first, so a number of only spaces counts as empty: the field
            // shows an error and the sheet stays open.
            if (pan.isEmpty()) {
                number.setError(getString(R.string.gift_card_number_required));
                return;
            }
            String enteredPin = pin.getText().toString().trim();
            // The sheet closes before the listener runs; with no listener set, the entry is
            // dropped. A PIN of " 1234 " is sent as "1234".
            dismiss();
            if (listener != null) {
                listener.onAddGiftCard(pan, enteredPin.isEmpty() ? null : enteredPin, isDefault.isChecked());
            }
        });
        return view;
    }
}
