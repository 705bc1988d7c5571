package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the Places replacement (see {@link com.google.android.libraries.places.api.Places}). A
 * prediction is every place whose address holds each word of the query, ignoring case.
 */
public class PlacesClient {

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.ROOT);
        if (!query.isEmpty()) {
            for (Place place : Place.all()) {
                String address = place.getFormattedAddress().toLowerCase(Locale.ROOT);
                boolean matches = true;
                for (String word : query.split("\\s+")) {
                    matches &= address.contains(word);
                }
                if (matches) {
                    predictions.add(new AutocompletePrediction(place.getId(), place.getFormattedAddress()));
                }
            }
        }
        // The task is already complete when it is returned, whereas the SDK's task finishes only
        // after a server call.
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : Place.all()) {
            if (place.getId().equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(place));
            }
        }
        // An unknown id fails here with IllegalArgumentException, where the SDK fails with an
        // ApiException.
        return Tasks.forException(new IllegalArgumentException("Unknown place id " + request.getPlaceId()));
    }
}
