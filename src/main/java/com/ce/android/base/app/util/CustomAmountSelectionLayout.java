package com.ce.android.base.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The row of preset amounts (tips, top-ups) with a custom amount, shown in the payment sheets. */
public class CustomAmountSelectionLayout extends LinearLayout {

    public CustomAmountSelectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
