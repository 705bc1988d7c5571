package com.google.android.libraries.places.api.net;

/** Part of the Places replacement (see {@link PlacesClient}). */
public class FindAutocompletePredictionsRequest {

    private final String query;

    private FindAutocompletePredictionsRequest(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the query can be set, unlike the SDK's builder, which also takes filters such as
     * countries.
     */
    public static class Builder {
        private String query;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query);
        }
    }
}
