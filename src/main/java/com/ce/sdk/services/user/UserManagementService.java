/*
 * Reads the signed-in user's details and routes them to the listener's get callbacks.
 */
package com.ce.sdk.services.user;

import com.ce.sdk.services.BoundService;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service for the signed-in user's account details.
 */
public class UserManagementService extends BoundService {

    private UserManagementListener userManagementListener;

    public void setUserManagementListener(UserManagementListener userManagementListener) {
        this.userManagementListener = userManagementListener;
    }

    /**
     * Takes no argument, so the call does not name the user; the listener field is read when the
     * answer arrives, so set it before then.
     */
    public void getUserAccountDetails() throws DraviviaException {
        getApiService().getUserDetails().enqueue(answer(
                details -> userManagementListener.onGetUserDetailsSuccess(details),
                error -> userManagementListener.onGetUserDetailsError(error)));
    }
}
