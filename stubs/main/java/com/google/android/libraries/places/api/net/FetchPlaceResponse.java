package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

/** Part of the Places replacement (see {@link PlacesClient}). */
public class FetchPlaceResponse {

    private final Place place;

    FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
