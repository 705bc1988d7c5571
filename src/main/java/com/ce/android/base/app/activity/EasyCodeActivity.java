package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Joins an office ordering program with its code. */
public class EasyCodeActivity extends AppCompatActivity {

    /** How a preset order's date or time is chosen; the value is the one the backend sends. */
    public enum TimeSelection {
        FIXED("FIXED"),
        ASAP("ASAP"),
        USER_SELECT("USER_SELECT");

        private final String value;

        TimeSelection(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    // Orders tabs

    /**
     * The preset's requested fulfil time ("yyyy-MM-dd'T'HH:mm:ss", device time zone); null without
     * a preset, without a time or with one that does not parse.
     */
    public static java.util.Calendar getFormattedTime(com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig presetOrderConfig) {
        if (presetOrderConfig == null || presetOrderConfig.getRequestedFulfillTime() == null) {
            return null;
        }
        try {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.getDefault())
                    .parse(presetOrderConfig.getRequestedFulfillTime()));
            return calendar;
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}
