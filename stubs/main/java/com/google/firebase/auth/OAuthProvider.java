package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firebase's OAuth provider (see {@link FirebaseAuth}). */
public class OAuthProvider {

    private final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;
        private List<String> scopes = new ArrayList<>();

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        /**
         * build() drops the scopes given to setScopes, which Firebase sends with the provider's
         * sign-in request.
         */
        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
