package com.ce.sdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.EitherCallback;
import com.dravivia.sdk.network.NetworkClient;
import com.dravivia.sdk.utility.Either;

import java.util.function.Consumer;

/**
 * Base of the SDK's bound services: onBind hands over a LocalBinder of the service, and calls go
 * to the backend through the app's ApiService (Retrofit enqueue), answering on the main thread.
 */
public abstract class BoundService extends Service {

    private final IBinder binder = new LocalBinder<>(this);
    protected ApiService apiService;

    @Override
    public void onCreate() {
        super.onCreate();
        apiService = NetworkClient.INSTANCE.getService(getSharedPreferences("myPreference", MODE_PRIVATE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** A Retrofit callback handing the response body, or the error, to one of the two. */
    @SuppressWarnings("unchecked")
    protected static <T> EitherCallback<T> answer(Consumer<T> onSuccess, Consumer<DraviviaException> onError) {
        return new EitherCallback<>(result -> {
            if (result instanceof Either.Left) {
                onSuccess.accept(((Either.Left<T, ?>) result).getValue());
            } else {
                onError.accept(((Either.Right<?, DraviviaException>) result).getValue());
            }
        });
    }
}
