package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Authentication (not served by the registry; sign-in services are not
 * rebuilt). No provider's web flow can run here, so a provider sign-in ends as the user closing
 * it: ERROR_WEB_CONTEXT_CANCELED.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return Tasks.forException(new FirebaseAuthWebException("ERROR_WEB_CONTEXT_CANCELED",
                "No web sign-in flow is available for " + provider.getProviderId()));
    }
}
