package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Small working replacement for the Google Places SDK (not served by the registry): the client
 * searches and fetches addresses from the address list in stubs/main/resources/places.json
 * instead of Google's servers. Only the members the app calls are here.
 */
public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static void initializeWithNewPlacesApiEnabled(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
