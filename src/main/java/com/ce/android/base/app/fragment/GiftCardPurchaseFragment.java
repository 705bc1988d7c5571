/*
 * Bottom sheet for choosing a gift card amount. setData supplies the limits, message, preset
 * amounts and listener before it is shown. The amount layout records each choice in
 * selectedAmount. The buy button checks that choice with amountWithinLimits: on failure it shows
 * the limits in an error, otherwise it closes and passes the amount on. amountWithinLimits is
 * public and static, so it needs no instance.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAmountSelectionLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.math.BigDecimal;
import java.util.List;

/** Lets the user pick the amount of a gift card to buy, within the configured minimum and maximum. */
public class GiftCardPurchaseFragment extends BottomSheetDialogFragment {

    public static final String TAG = "GiftCardPurchaseFragment";

    public interface GiftCardAmountListener {
        void onAmountSelected(String amount);
    }

    private String minAmount;
    private String maxAmount;
    private String message;
    private List<String> amounts;
    private GiftCardAmountListener listener;
    /**
     * Holds the last amount reported by the amount layout; it is null until one is reported.
     */
    private String selectedAmount;

    /** A missing or zero maximum means no upper limit. */
    public void setData(String minAmount, String maxAmount, String message, List<String> amounts, GiftCardAmountListener listener) {
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.message = message;
        this.amounts = amounts;
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_gift_card_purchase, container, false);
        ((TextView) view.findViewById(R.id.text_view_gift_card_purchase_message)).setText(message);
        TextView error = view.findViewById(R.id.text_view_gift_card_purchase_error);
        CustomAmountSelectionLayout amountSelection = view.findViewById(R.id.gift_card_purchase_amount_selection);
        amountSelection.setData(requireActivity(), getString(R.string.amount), getString(R.string.custom), amounts,
                true, 0, null, false, (amount, isDefaultValue) -> selectedAmount = amount);
        view.findViewById(R.id.button_gift_card_purchase).setOnClickListener(v -> {
            // A missing choice also fails, because parse returns null for null.
            if (amountWithinLimits(selectedAmount, minAmount, maxAmount) == null) {
                error.setText(getString(R.string.gift_card_dialog_validation_error_gen, minAmount, maxAmount));
                error.setVisibility(View.VISIBLE);
                return;
            }
            dismiss();
            // The listener gets the string as chosen, such as "$25", not the parsed number.
            listener.onAmountSelected(selectedAmount);
        });
        return view;
    }

    /**
     * The amount ("$25" or "25") when it is a number within the limits, else null. A missing
     * minimum is 0; a missing or zero maximum means no upper limit.
     */
    public static BigDecimal amountWithinLimits(String amount, String minAmount, String maxAmount) {
        // Each value is parsed on its own, so a limit that is not a number counts the same as a
        // missing one.
        BigDecimal value = parse(amount);
        BigDecimal min = parse(minAmount);
        BigDecimal max = parse(maxAmount);
        // Example: "$25" with min "10" and max "0" gives 25, since 25 is at least 10 and a zero
        // max sets no cap. With max "20" it gives null, since 25 is over 20.
        if (value == null || value.compareTo(min == null ? BigDecimal.ZERO : min) < 0
                || (max != null && max.signum() > 0 && value.compareTo(max) > 0)) {
            return null;
        }
        return value;
    }

    private static BigDecimal parse(String amount) {
        try {
            // Every "$" is removed and surrounding spaces are trimmed; text that is still not a
            // number ends in NumberFormatException and null.
            return amount == null ? null : new BigDecimal(amount.replace("$", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
