package com.statsig.androidsdk;

/** Stand-in for the Statsig SDK's initialisation report (see {@link Statsig}). */
public class InitializationDetails {
}
