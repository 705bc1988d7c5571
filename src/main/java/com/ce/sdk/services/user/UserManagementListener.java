/*
 * Callbacks for two operations, updating and reading the user's details, each with a success and
 * an error method.
 */
package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Answers of UserManagementService, on the main thread.
 */
public interface UserManagementListener {

    /**
     * Update answers carry UpdateUserDetailsResponse, a type distinct from the UserDetailsResponse
     * that the get pair receives.
     */
    void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse updateUserDetailsResponse);

    void onUpdateUserDetailsError(DraviviaException draviviaException);

    void onGetUserDetailsSuccess(UserDetailsResponse userDetailsResponse);

    void onGetUserDetailsError(DraviviaException draviviaException);
}
