package com.ce.sdk.services.appcompatibility;

import com.ce.sdk.services.BoundService;
import com.dravivia.sdk.data.jackson.appcompatibility.AppCompatibilityRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Bound service that asks the backend whether this app version is still supported: the answer's
 * sdkCompatibility is COMPATIBLE, UPGRADE_RECOMMENDED or UPGRADE_REQUIRED.
 */
public class AppCompatibilityService extends BoundService {

    private AppCompatibilityServiceListener appCompatibilityServiceListener;

    public void setAppCompatibilityServiceListener(AppCompatibilityServiceListener appCompatibilityServiceListener) {
        this.appCompatibilityServiceListener = appCompatibilityServiceListener;
    }

    public void checkAppCompatibility(AppCompatibilityRequest request) throws DraviviaException {
        getApiService().checkAppCompatibility(request).enqueue(answer(
                response -> appCompatibilityServiceListener.onAppCompatibilityServiceSuccess(response),
                error -> appCompatibilityServiceListener.onAppCompatibilityServiceError(error)));
    }
}
