package com.ce.sdk.services.payment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.EitherCallback;

/**
 * Bound service that saves a card (its gateway token) to the signed-in user's account. The result
 * reaches the listener on the main thread: true once the backend holds the card.
 */
public class AddCardService extends Service {

    private final LocalBinder binder = new LocalBinder(this);

    private AddCardListener addCardListener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setAddCardListener(AddCardListener addCardListener) {
        this.addCardListener = addCardListener;
    }

    public void addCard(CreditCard card, String captchaToken) throws DraviviaException {
        PaymentService.apiService(this).addPaymentInstrument(captchaToken, card).enqueue(new EitherCallback<CreditCard>(result ->
                PaymentService.answer(result, saved -> addCardListener.onAddCardSuccess(true), addCardListener::onAddCardError)));
    }
}
