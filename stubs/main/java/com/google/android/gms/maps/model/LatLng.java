package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's LatLng (the Maps library is not served by the registry). */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
