/*
 * Keeps one listener registered with LocationManager for every enabled provider.
 * initializeLocationServices must run first because it sets the context and manager the other
 * methods use; before that startLocationUpdates returns at once and stopLocationUpdates does
 * nothing. Each fix replaces currentLocation and sends a local broadcast with no extras, so
 * receivers read the fix through getCurrentLocation. resetInstance stops updates before dropping
 * the shared instance.
 */
package com.ce.android.base.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Follows the device's location through the platform's location providers. Each new fix is kept
 * as the current location and announced with a local broadcast.
 */
public class LocationUtil implements LocationListener {

    private static final String LOCATION_UTIL_BROADCAST = "com.ce.android.base.app.util.location_util_broadcast";
    /**
     * Passed to requestLocationUpdates as the minimum time and distance between updates; 60_000 ms
     * is one minute.
     */
    private static final long MIN_TIME_MILLIS = 60_000;
    private static final float MIN_DISTANCE_METRES = 50;

    private static LocationUtil instance;
    private Context context;
    private LocationManager locationManager;
    private Location currentLocation;

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public static synchronized void resetInstance() {
        if (instance != null) {
            instance.stopLocationUpdates();
            instance = null;
        }
    }

    /**
     * Needs the location permission. With startUpdates the updates begin at once; with
     * showSettingsWhenOff the location settings open when no provider is on.
     */
    public void initializeLocationServices(Activity activity, boolean startUpdates, boolean showSettingsWhenOff) {
        // Keeps the application context rather than the activity, so the shared instance holds no
        // screen.
        context = activity.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Settings open only when both GPS and network providers are off; the method goes on
        // without waiting for the user to come back.
        if (showSettingsWhenOff && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        if (startUpdates) {
            startLocationUpdates();
        }
    }

    public void startLocationUpdates() {
        // Only fine location is checked; without it, or before initialization, no updates are
        // requested and currentLocation keeps its old value.
        if (locationManager == null || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : locationManager.getProviders(true)) {
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            // Seeds currentLocation with the newest cached fix across providers by comparing fix
            // times: a network fix at time 2000 replaces a GPS fix at 1000, but not the other way
            // round.
            if (lastKnown != null && (currentLocation == null || lastKnown.getTime() > currentLocation.getTime())) {
                currentLocation = lastKnown;
            }
            // Registering the same listener again for a provider replaces its earlier request
            // rather than adding a second one.
            locationManager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METRES, this);
        }
    }

    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /** The latest fix, or null before the first one. */
    public Location getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Unlike the seeding in startLocationUpdates, no time comparison is made here, and the
        // seeded last-known fixes send no broadcast.
        currentLocation = location;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOCATION_UTIL_BROADCAST));
    }
}
