/*
 * Reformats an EditText's text through a DecimalFormat after each edit and passes the formatted
 * string to a listener. afterTextChanged strips the text to digits and dots and parses it as a
 * double. It then writes the formatted value back with this watcher detached, places the caret and
 * reports.
 */
package com.ce.android.base.app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * Keeps an amount field in the given pattern (e.g. "$,##0.00") as it is edited, and reports each
 * amount entered, formatted.
 */
public class NumberTextWatcher implements TextWatcher {

    public interface NumberTextWatcherListener {
        void onValidNumberEntered(String text);
    }

    private final EditText editText;
    private final DecimalFormat format;
    private final NumberTextWatcherListener listener;

    public NumberTextWatcher(EditText editText, String pattern, NumberTextWatcherListener listener) {
        this.editText = editText;
        this.format = new DecimalFormat(pattern);
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removes the pattern's prefix and grouping characters so the text parses again;
        // "$1,234.5" becomes "1234.5".
        String digits = s.toString().replaceAll("[^0-9.]", "");
        if (digits.isEmpty()) {
            return;
        }
        // A text with two dots, such as "1.2.3", fails Double.parseDouble and stays as typed, with
        // no report.
        try {
            String formatted = format.format(Double.parseDouble(digits));
            if (!formatted.equals(s.toString())) {
                // Detaching first keeps setText from calling afterTextChanged again on the text it
                // writes.
                editText.removeTextChangedListener(this);
                editText.setText(formatted);
                // With the pattern "$,##0.00" and a '.' separator, "12.5" is written as "$12.50"
                // and the caret lands at index 3, just before the decimals; with no separator it
                // goes to the end.
                int decimal = formatted.indexOf(format.getDecimalFormatSymbols().getDecimalSeparator());
                editText.setSelection(decimal >= 0 ? decimal : formatted.length());
                editText.addTextChangedListener(this);
            }
            listener.onValidNumberEntered(formatted);
        } catch (NumberFormatException e) {
            // not a number yet
        }
    }
}
