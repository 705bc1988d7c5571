/*
 * Shows an integer between a minus and a plus button that step it by one. Every path that changes
 * the number (taps, new bounds or direct calls) runs through setValue, which clamps the value to
 * the bounds, redraws the text and buttons, and calls the listener only when the stored value
 * really moved. The value starts at 0 with bounds 0 and Integer.MAX_VALUE.
 */
package com.ce.android.base.app.util.number_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;

/**
 * A quantity picker: minus, the value and plus, kept between its minimum and maximum. Every
 * change of the value, set by a tap or by the code, is reported to the listener.
 */
public class HorizontalNumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(HorizontalNumberPicker picker, int value);
    }

    private final TextView valueTextView;
    private final View lessButton;
    private final View moreButton;
    private OnValueChangeListener listener;
    private int minValue = 0;
    private int maxValue = Integer.MAX_VALUE;
    private int value = 0;

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.horizontal_number_picker, this);
        valueTextView = findViewById(R.id.number_picker_value);
        lessButton = findViewById(R.id.number_picker_less);
        moreButton = findViewById(R.id.number_picker_more);
        // Taps reuse setValue, so a tap past a bound is clamped back and reports nothing; minus at
        // 0 with minimum 0 stays 0.
        lessButton.setOnClickListener(clickedView -> setValue(value - 1));
        moreButton.setOnClickListener(clickedView -> setValue(value + 1));
        showValue();
    }

    public void setListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setMinValue(int minValue) {
        // Re-applying the current value pulls it into the new range: raising the minimum to 3
        // while the value is 0 sets 3 and notifies the listener.
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // When the minimum exceeds the maximum, the minimum wins. With bounds 1 and 10, a value of
        // 12 becomes 10.
        int newValue = Math.max(minValue, Math.min(maxValue, value));
        boolean isChanged = newValue != this.value;
        this.value = newValue;
        showValue();
        if (isChanged && listener != null) {
            listener.onValueChange(this, newValue);
        }
    }

    private void showValue() {
        valueTextView.setText(String.valueOf(value));
        // A button is disabled at its bound, so equal bounds disable both.
        lessButton.setEnabled(value > minValue);
        moreButton.setEnabled(value < maxValue);
    }
}
