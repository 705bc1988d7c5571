/*
 * Initializes the Intercom client with the brand's key and app id, then logs the identified user
 * in or out and toggles its launcher and in-app messages. Each call other than initIntercomChat
 * first checks Intercom.isInitialized, so calls made before initialization do nothing instead of
 * failing. Chat push messages use FCMUtil's token registration.
 */
package com.ce.android.base.app.util;

import android.app.Application;
import android.content.Context;

import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;

import io.intercom.android.sdk.Intercom;

/** Registers the signed-in user with the Intercom chat. */
public class IntercomManager {

    /** The brand's Intercom chat settings. */
    public static class IntercomData {
        /**
         * Immutable; apiKey and appId are read directly by initIntercomChat, while the two flags
         * are exposed through getters.
         */
        private final String apiKey;
        private final String appId;
        private final boolean showLauncherOnlyInHome;
        private final boolean showMessageOnlyInHome;

        public IntercomData(String apiKey, String appId, boolean showLauncherOnlyInHome, boolean showMessageOnlyInHome) {
            this.apiKey = apiKey;
            this.appId = appId;
            this.showLauncherOnlyInHome = showLauncherOnlyInHome;
            this.showMessageOnlyInHome = showMessageOnlyInHome;
        }

        public boolean isShowLauncherOnlyInHome() {
            return showLauncherOnlyInHome;
        }

        public boolean isShowMessageOnlyInHome() {
            return showMessageOnlyInHome;
        }
    }

    public static void initIntercomChat(String appEnv, Application application, IntercomData intercomData) {
        Intercom.initialize(application, intercomData.apiKey, intercomData.appId);
    }

    public static void registerIntercomChat(String appEnv, UserDetailsResponse user, IntercomData intercomData, int deviceHeight) {
        if (Intercom.isInitialized() && user.getUserId() != null) {
            // The user is identified by user id alone; no other attributes are sent.
            Intercom.client().loginIdentifiedUser(user.getUserId());
        }
    }

    public static void unregisterIntercomChat() {
        if (Intercom.isInitialized()) {
            Intercom.client().logout();
        }
    }

    /**
     * Sets launcher and in-app message visibility together in one call and returns nothing.
     */
    public static void isIntercomVisible(boolean isLauncherVisible, boolean isInAppMessageVisible) {
        if (Intercom.isInitialized()) {
            Intercom.client().setLauncherVisibility(isLauncherVisible);
            Intercom.client().setInAppMessageVisibility(isInAppMessageVisible);
        }
    }

    /** Chat messages come through the app's push messages once the chat is set up. */
    public static void enableIntercomPushMessages(Context context, Application application) {
        if (Intercom.isInitialized()) {
            // Goes through the same registration as other push messages, so the token and
            // registered flag land in the shared preferences.
            FCMUtil.INSTANCE.register(context);
        }
    }
}
