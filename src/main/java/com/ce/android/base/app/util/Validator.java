package com.ce.android.base.app.util;

/** Checks on the values users type in. */
public class Validator {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
