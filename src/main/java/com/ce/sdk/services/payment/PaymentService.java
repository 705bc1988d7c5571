package com.ce.sdk.services.payment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.giftcard.GiftCardPurchaseRequest;
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.data.jackson.payment.MakePaymentRequest;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.network.NetworkClient;
import com.dravivia.sdk.utility.Either;

/**
 * Bound service for an order's payment: initialising it (the gateway's configuration), making
 * it, and preparing an order or gift-card payment that the app then confirms with its gateway.
 * Each call returns at once; its result reaches the listener set for it, on the main thread.
 */
public class PaymentService extends Service {

    private final LocalBinder binder = new LocalBinder(this);

    private InitPaymentListener initPaymentListener;
    private MakePaymentListener makePaymentListener;
    private PreparePaymentListener preparePaymentListener;
    private PreparePaymentGiftCardListener preparePaymentGiftCardListener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setInitPaymentListener(InitPaymentListener initPaymentListener) {
        this.initPaymentListener = initPaymentListener;
    }

    public void setMakePaymentListener(MakePaymentListener makePaymentListener) {
        this.makePaymentListener = makePaymentListener;
    }

    public void setPreparePaymentListener(PreparePaymentListener preparePaymentListener) {
        this.preparePaymentListener = preparePaymentListener;
    }

    public void setPreparePaymentGiftCardListener(PreparePaymentGiftCardListener preparePaymentGiftCardListener) {
        this.preparePaymentGiftCardListener = preparePaymentGiftCardListener;
    }

    public void initPaymentOrder(InitPaymentRequest request) throws DraviviaException {
        apiService(this).initializePayment(request).enqueue(new EitherCallback<InitPaymentResponse>(result ->
                answer(result, initPaymentListener::onInitPaymentServiceSuccess, initPaymentListener::onInitPaymentServiceError)));
    }

    /**
     * Pays the order: the request's payment type and token say how (a saved card, a one-time
     * card token, a gift card, or nothing now for pay in store). Without a session it pays as a
     * guest.
     */
    public void makePayment(MakePaymentRequest request, String orderId, String langCode, String captchaToken) throws DraviviaException {
        ApiService apiService = apiService(this);
        (isGuest()
                ? apiService.makeGuestPayment(orderId, langCode, captchaToken, request)
                : apiService.makePayment(orderId, langCode, captchaToken, request))
                .enqueue(new EitherCallback<MakePaymentResponse>(result ->
                        answer(result, makePaymentListener::onMakePaymentServiceSuccess, makePaymentListener::onMakePaymentServiceError)));
    }

    public void preparePayment(MakePaymentRequest request, String orderId, String langCode, boolean forGooglePay, String captchaToken) throws DraviviaException {
        ApiService apiService = apiService(this);
        (isGuest()
                ? apiService.prepareGuestPayment(orderId, forGooglePay, langCode, captchaToken, request)
                : apiService.preparePayment(orderId, forGooglePay, langCode, captchaToken, request))
                .enqueue(new EitherCallback<MakePaymentResponse>(result ->
                        answer(result, preparePaymentListener::onPreparePaymentServiceSuccess, preparePaymentListener::onPreparePaymentServiceError)));
    }

    /**
     * Prepares adding value to the request's gift card, or buying a new one when it names none.
     */
    public void giftCardPreparePayment(GiftCardPurchaseRequest request, String captchaToken) throws DraviviaException {
        ApiService apiService = apiService(this);
        (request.getCardIdentifier() != null
                ? apiService.prepareAddValueToGiftCard(captchaToken, request)
                : apiService.preparePurchaseGiftCard(captchaToken, request))
                .enqueue(new EitherCallback<GiftCardPreparePaymentResponse>(result ->
                        answer(result, preparePaymentGiftCardListener::onPreparePaymentGiftCardSuccess, preparePaymentGiftCardListener::onPreparePaymentGiftCardError)));
    }

    /** No session token to send, as NetworkClient reads it. */
    private boolean isGuest() {
        return SDKContext.getContextInstance().getAccessToken() == null
                && getSharedPreferences("myPreference", MODE_PRIVATE).getString("access_token", null) == null;
    }

    /**
     * The SDK's network service for a bound service.
     * @throws DraviviaException when the SDK has no backend URL yet.
     */
    static ApiService apiService(Service service) throws DraviviaException {
        if (SDKContext.getContextInstance().getBaseUrl() == null) {
            throw new DraviviaException(0, "The SDK has no backend URL");
        }
        return NetworkClient.INSTANCE.getService(service.getSharedPreferences("myPreference", MODE_PRIVATE));
    }

    /** One side of a listener. */
    interface Receiver<T> {
        void accept(T value);
    }

    @SuppressWarnings("unchecked")
    static <T> void answer(Either<T, DraviviaException> result, Receiver<T> onSuccess, Receiver<DraviviaException> onError) {
        if (result instanceof Either.Left) {
            onSuccess.accept(((Either.Left<T, DraviviaException>) result).getValue());
        } else {
            onError.accept(((Either.Right<T, DraviviaException>) result).getValue());
        }
    }
}
