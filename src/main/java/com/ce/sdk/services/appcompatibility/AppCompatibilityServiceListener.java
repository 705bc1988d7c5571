/*
 * Callback pair through which AppCompatibilityService hands over either the parsed compatibility
 * response or the DraviviaException from a failed check.
 */
package com.ce.sdk.services.appcompatibility;

import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Answers of AppCompatibilityService, on the main thread.
 */
public interface AppCompatibilityServiceListener {

    void onAppCompatibilityServiceSuccess(AppCompatibilityResponse appCompatibilityResponse);

    void onAppCompatibilityServiceError(DraviviaException draviviaException);
}
