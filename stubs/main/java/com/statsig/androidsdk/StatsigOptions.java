package com.statsig.androidsdk;

/** Stand-in for the Statsig SDK's options (see {@link Statsig}). */
public class StatsigOptions {
}
