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
}
