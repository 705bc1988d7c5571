package com.ce.android.base.app.util;

/** Registers the signed-in user with the Intercom chat. */
public class IntercomManager {

    /** The brand's Intercom chat settings. */
    public static class IntercomData {
    }
}
