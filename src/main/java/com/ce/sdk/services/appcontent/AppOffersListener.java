package com.ce.sdk.services.appcontent;

import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Answers of a request for the user's offers.
 */
public interface AppOffersListener {

    void onAppOffersServiceSuccess(AppOffersResponse appOffersResponse);

    void onAppOffersServiceError(DraviviaException draviviaException);
}
