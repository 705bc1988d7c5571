/*
 * Receives GratuityService's outcome; success carries nothing, because the returned check is
 * dropped.
 */
package com.ce.sdk.services.scantopay;

import com.dravivia.sdk.exceptions.DraviviaException;

public interface GratuityListener {

    void onSuccessFullGratuityUpdate();

    void onFailedToUpdatedGratuity(DraviviaException error);
}
