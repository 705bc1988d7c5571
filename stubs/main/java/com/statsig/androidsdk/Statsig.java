package com.statsig.androidsdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Statsig Android SDK (not served by the registry). There is no feature-gate
 * server here, so no gate is open; initialisation and user updates only record the user and answer
 * their callback on the main thread, as the SDK does.
 */
public final class Statsig {

    private static StatsigUser currentUser;

    private Statsig() {
    }

    public static void initializeAsync(Application application, String sdkKey, StatsigUser user,
                                       IStatsigCallback callback, StatsigOptions options) {
        currentUser = user;
        new Handler(Looper.getMainLooper()).post(() -> callback.onStatsigInitialize(new InitializationDetails()));
    }

    public static void updateUserAsync(StatsigUser user, IStatsigCallback callback) {
        currentUser = user;
        new Handler(Looper.getMainLooper()).post(callback::onStatsigUpdateUser);
    }

    public static boolean checkGate(String gateName) {
        return false;
    }

    public static void shutdown() {
        currentUser = null;
    }
}
