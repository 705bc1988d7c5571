package com.google.firebase.auth;

/** Stand-in for Firebase's OAuth credential (see {@link FirebaseAuth}). */
public abstract class OAuthCredential extends AuthCredential {
    public abstract String getIdToken();
}
