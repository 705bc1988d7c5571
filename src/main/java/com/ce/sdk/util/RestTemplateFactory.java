package com.ce.sdk.util;

import android.content.Context;

/**
 * Holds the application context for the SDK's HTTP helpers; the app sets it when it starts.
 */
public final class RestTemplateFactory {

    private static Context context;

    private RestTemplateFactory() {
    }

    public static void setContext(Context context) {
        RestTemplateFactory.context = context.getApplicationContext();
    }
}
