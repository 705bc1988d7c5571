/*
 * Body of a store search. Jackson serializes it straight from its private fields, since the class
 * has no getters.
 */
package com.dravivia.sdk.data.jackson.stores;

import android.location.Location;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** A page of stores around a point (none without a location), within a radius in metres. */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class StoresRequest {
    private Paging paging;
    /**
     * Boxed Doubles, so they stay null rather than 0.0 when no location is given; 0.0 would be a
     * real point.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Passed through unchanged; the constructor neither checks nor converts it.
     */
    private int radius;
    private boolean catering;
    private boolean customCatalog;
    private boolean delivery;

    public StoresRequest(Paging paging, Location location, int radius, boolean catering, boolean customCatalog,
                         boolean delivery) {
        this.paging = paging;
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
        this.radius = radius;
        this.catering = catering;
        this.customCatalog = customCatalog;
        this.delivery = delivery;
    }
}
