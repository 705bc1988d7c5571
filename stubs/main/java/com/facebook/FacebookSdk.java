package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (an analytics and sign-in service, not rebuilt):
 * only the application's context, which the SDK keeps from the application's start.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The application has not started", e);
        }
    }
}
