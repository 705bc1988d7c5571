package com.ce.android.base.app.testing;

import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;

import java.io.IOException;

/**
 * The app as it is once the seeded user has signed in and home has loaded: the session, the app
 * config and the user's details in the cache, all from the backend stand-in.
 */
public final class SignedIn {

    private SignedIn() {
    }

    public static DraviviaAplication app(BackendRule backend) throws IOException {
        DraviviaAplication app = DraviviaAplication.getDraviviaAplicationInstance();
        AuthenticationResponse session = new AuthenticationResponse();
        session.setAccessToken(BackendRule.TOKEN);
        app.setAuthenticationSession(session);
        app.setAppConfigs(backend.service().getApplicationConfiguration(app.getClientID()).execute().body());
        UserDetailsResponse user = backend.service().getUserDetails().execute().body();
        app.getSimpleCacheManager().put("user_details_cache", user);
        return app;
    }
}
