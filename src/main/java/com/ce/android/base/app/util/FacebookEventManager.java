package com.ce.android.base.app.util;

import android.app.Activity;
import android.os.Bundle;

import com.ce.android.base.app.DraviviaAplication;
import com.facebook.appevents.AppEventsLogger;

/** Sends the app's Facebook events. */
public class FacebookEventManager {

    private static FacebookEventManager instance;

    public static synchronized FacebookEventManager getInstance() {
        if (instance == null) {
            instance = new FacebookEventManager();
        }
        return instance;
    }

    /** method names how the user signed up or in, such as "Signin". */
    public void logCompleteRegistrationEvent(Activity activity, String method) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsLogger.EVENT_PARAM_REGISTRATION_METHOD, method);
        AppEventsLogger.newLogger(activity).logEvent(AppEventsLogger.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    /** Keeps the deep link an ad install came with, until the user signs out. */
    public static class DeepLinkHandler {

        public static void clearAppInstall() {
            DraviviaAplication.getContext().getSharedPreferences("myPreference", Activity.MODE_PRIVATE)
                    .edit().remove("facebook_app_install_deep_link").apply();
        }
    }
}
