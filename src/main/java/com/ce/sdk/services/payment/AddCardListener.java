package com.ce.sdk.services.payment;

import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Receives the result of a card saved to the user's account, on the main thread.
 */
public interface AddCardListener {

    void onAddCardSuccess(Boolean isSuccess);

    void onAddCardError(DraviviaException draviviaException);
}
