package com.dravivia.sdk.exceptions;

/**
 * A failed SDK call: the backend's HTTP status (0 when no answer came), its error message (a code
 * such as "invalid_grant" for sign-in errors) and the description to show the user.
 */
public class DraviviaException extends Exception {

    private final int statusCode;
    private final String errorMessage;
    private final String errorDescription;

    public DraviviaException(int statusCode, String errorMessage) {
        this(statusCode, errorMessage, errorMessage);
    }

    public DraviviaException(int statusCode, String errorMessage, String errorDescription) {
        super(errorMessage);
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.errorDescription = errorDescription;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
