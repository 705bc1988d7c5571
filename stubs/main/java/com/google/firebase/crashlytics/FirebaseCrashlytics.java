package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics (not served by the registry). Reports go to the log instead of
 * a crash server; custom keys are kept and printed with the next recorded exception.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final StringBuilder keys = new StringBuilder();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }

    public void setCustomKey(String key, String value) {
        keys.append(key).append('=').append(value).append(' ');
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", keys.toString(), throwable);
        keys.setLength(0);
    }
}
