package com.ce.android.base.app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of the order summary: a description on the left, its amount on the right. */
public class CustomTwoColTableRow extends LinearLayout {

    public CustomTwoColTableRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** amount: the formatted number, shown after "$". */
    public void addRow(String description, String amount) {
        TextView descriptionView = new TextView(getContext());
        descriptionView.setText(description);
        addView(descriptionView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView amountView = new TextView(getContext());
        amountView.setText("$" + amount);
        amountView.setGravity(Gravity.END);
        addView(amountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setContentDescription(description + " $" + amount);
    }
}
