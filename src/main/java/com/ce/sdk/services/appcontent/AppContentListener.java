package com.ce.sdk.services.appcontent;

import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Answers of a request for the user's app content (messages and offers).
 */
public interface AppContentListener {

    void onAppContentServiceSuccess(AppContentResponse appContentResponse);

    void onAppContentServiceError(DraviviaException draviviaException);
}
