/*
 * Backend stand-in: an error answer, sent as {"statusCode": ..., "errorMessage": ...}, with an
 * "errorDescription" for the user where the message is a code (sign-in's "invalid_grant").
 */
package com.dravivia.backend;

public final class ApiError extends Exception {

    final int status;
    final String description;

    public ApiError(int status, String message) {
        this(status, message, null);
    }

    public ApiError(int status, String message, String description) {
        super(message);
        this.status = status;
        this.description = description;
    }
}
