package com.google.firebase.auth;

/** Stand-in for Firebase's credential (see {@link FirebaseAuth}). */
public abstract class AuthCredential {
}
