package com.ce.sdk.services.oauth;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Answers of AuthenticationService's logout, on the main thread: the HTTP status on success.
 */
public interface LogoutServiceListener {

    void onLogoutServiceSuccess(int statusCode);

    void onLogoutServiceError(DraviviaException error);
}
