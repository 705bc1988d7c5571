package com.statsig.androidsdk;

/** Stand-in for the Statsig SDK's callback (see {@link Statsig}). */
public interface IStatsigCallback {
    void onStatsigInitialize();

    void onStatsigInitialize(InitializationDetails initializationDetails);

    void onStatsigUpdateUser();
}
