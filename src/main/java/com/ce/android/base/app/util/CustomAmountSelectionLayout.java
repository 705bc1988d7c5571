package com.ce.android.base.app.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

/** The row of preset amounts (tips, top-ups) with a custom amount, shown in the payment sheets. */
public class CustomAmountSelectionLayout extends LinearLayout {

    /** Gets the amount chosen, as a plain number; isDefaultValue when it is the preset selection. */
    public interface CustomAmountSelectionListener {
        void selectedAmount(String amount, boolean isDefaultValue);
    }

    public CustomAmountSelectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the header, one button per amount and, with isCustomAmountEnabled, a button that opens
     * a field for any amount. selectedPosition counts from 1 (0: none selected) and is reported as
     * the default value; amounts are shown through the formatter, or after a "$" without one.
     */
    public void setData(Activity activity, String header, String customAmountLabel, List<String> amounts,
                        boolean isCustomAmountEnabled, int selectedPosition, NumberFormat formatter,
                        boolean isCustomAmountSelected, CustomAmountSelectionListener listener) {
        removeAllViews();
        setOrientation(VERTICAL);
        if (header != null && !header.isEmpty()) {
            TextView headerView = new TextView(activity);
            headerView.setText(header);
            addView(headerView);
        }
        LinearLayout row = new LinearLayout(activity);
        addView(row);
        EditText customAmount = new EditText(activity);
        customAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        customAmount.setVisibility(isCustomAmountSelected ? VISIBLE : GONE);
        customAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    listener.selectedAmount(String.valueOf(Double.parseDouble(s.toString())), false);
                } catch (NumberFormatException e) {
                    // not an amount yet
                }
            }
        });
        for (String value : amounts) {
            String amount = value.replace("$", "").trim();
            Button button = new Button(activity);
            button.setText(formatter != null ? formatter.format(Double.parseDouble(amount)) : "$" + amount);
            button.setOnClickListener(v -> {
                customAmount.setVisibility(GONE);
                listener.selectedAmount(amount, false);
            });
            row.addView(button);
        }
        if (isCustomAmountEnabled) {
            Button custom = new Button(activity);
            custom.setText(customAmountLabel);
            custom.setOnClickListener(v -> customAmount.setVisibility(VISIBLE));
            row.addView(custom);
        }
        addView(customAmount);
        selectDefault = null;
        if (selectedPosition > 0 && selectedPosition <= amounts.size()) {
            String amount = amounts.get(selectedPosition - 1).replace("$", "").trim();
            selectDefault = () -> {
                customAmount.setVisibility(GONE);
                listener.selectedAmount(amount, true);
            };
            selectDefault.run();
        }
    }

    private Runnable selectDefault;

    /** Chooses again the amount setData selected, and reports it as the default value. */
    public void selectDefaultTip() {
        if (selectDefault != null) {
            selectDefault.run();
        }
    }
}
