package com.statsig.androidsdk;

import java.util.Map;

/** Stand-in for the Statsig SDK's user (see {@link Statsig}). */
public class StatsigUser {

    private final String userID;
    private Map<String, ?> custom;

    public StatsigUser() {
        this(null);
    }

    public StatsigUser(String userID) {
        this.userID = userID;
    }

    public void setCustom(Map<String, ?> custom) {
        this.custom = custom;
    }
}
