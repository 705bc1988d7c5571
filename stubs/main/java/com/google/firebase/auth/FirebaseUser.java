package com.google.firebase.auth;

/** Stand-in for Firebase's signed-in user (see {@link FirebaseAuth}). */
public abstract class FirebaseUser {
    public abstract String getEmail();

    public abstract String getDisplayName();
}
