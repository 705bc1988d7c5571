package com.ce.android.base.app.util;

/** Checks on the values users type in. */
public class Validator {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** 7 to 15 digits, with an optional leading "+" and spaces, dashes or brackets between. */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        return phoneNumber != null && phoneNumber.matches("\\+?[0-9 ()-]{7,20}") && phoneNumber.replaceAll("[^0-9]", "").length() >= 7
                && phoneNumber.replaceAll("[^0-9]", "").length() <= 15;
    }
}
