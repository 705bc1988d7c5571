package io.intercom.android.sdk;

import android.app.Application;

/**
 * Stand-in for the Intercom chat SDK (not served by the registry): it keeps who is signed in to
 * the chat and what may be shown, but no chat server or chat screen exists here.
 */
public class Intercom {

    private static Intercom client;
    private String userId;
    private boolean launcherVisible;
    private boolean inAppMessagesVisible;

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client = new Intercom();
    }

    /** The client made by initialize. */
    public static Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Intercom is not initialized");
        }
        return client;
    }

    public static boolean isInitialized() {
        return client != null;
    }

    public void loginIdentifiedUser(String userId) {
        this.userId = userId;
    }

    public void logout() {
        userId = null;
    }

    public void setLauncherVisibility(boolean visible) {
        launcherVisible = visible;
    }

    public void setInAppMessageVisibility(boolean visible) {
        inAppMessagesVisible = visible;
    }
}
