/*
 * Backend stand-in: an error answer, sent as {"statusCode": ..., "errorMessage": ...}.
 */
package com.dravivia.backend;

public final class ApiError extends Exception {

    final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
