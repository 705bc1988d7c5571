package com.heapanalytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Heap analytics client (not served by the registry). Nothing is sent anywhere:
 * events and identities are written to the log once init has named an app id.
 */
public final class Heap {

    private static String appId;

    private Heap() {
    }

    public static void init(Context context, String id) {
        appId = id;
    }

    public static void identify(String identity) {
        if (appId != null) {
            Log.d("Heap", "identify " + identity);
        }
    }

    public static void track(String event, Map<String, String> properties) {
        if (appId != null) {
            Log.d("Heap", event + " " + properties);
        }
    }
}
