package com.google.firebase.auth;

/** Stand-in for Firebase's web-flow error (see {@link FirebaseAuth}). */
public class FirebaseAuthWebException extends Exception {

    private final String errorCode;

    public FirebaseAuthWebException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
