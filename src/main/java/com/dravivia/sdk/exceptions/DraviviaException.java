package com.dravivia.sdk.exceptions;

/**
 * A failed SDK call: the backend's HTTP status (0 when no answer came) and its error message.
 */
public class DraviviaException extends Exception {

    private final int statusCode;
    private final String errorMessage;

    public DraviviaException(int statusCode, String errorMessage) {
        super(errorMessage);
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
