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

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the SDK's bound services: binding hands back a LocalBinder to the service itself, and
 * each request goes to the backend through the app's ApiService, whose answers arrive on the main
 * thread.
 */
public abstract class BoundService extends Service {

    /** One side of an answer, passed on to a listener. */
    protected interface Answer<T> {
        void accept(T value);
    }

    private final IBinder binder = new LocalBinder<>(this);
    private ApiService apiService;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Built on first use, once the app has set the backend's base URL in SDKContext. */
    protected ApiService getApiService() {
        if (apiService == null) {
            apiService = NetworkClient.INSTANCE.getService(getSharedPreferences("myPreference", MODE_PRIVATE));
        }
        return apiService;
    }

    /** A callback that hands the response to onSuccess, or the error to onError. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static <T> EitherCallback<T> answer(Answer<T> onSuccess, Answer<DraviviaException> onError) {
        return new EitherCallback<>(result -> {
            if (result instanceof Either.Left) {
                onSuccess.accept((T) ((Either.Left) result).getValue());
            } else {
                onError.accept((DraviviaException) ((Either.Right) result).getValue());
            }
        });
    }

    /** For answers without a body: onSuccess gets the HTTP status. */
    @SuppressWarnings("rawtypes")
    protected static EitherCallback<Void> answerStatus(Answer<Integer> onSuccess, Answer<DraviviaException> onError) {
        return new EitherCallback<Void>(result -> onError.accept((DraviviaException) ((Either.Right) result).getValue())) {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    onSuccess.accept(response.code());
                } else {
                    super.onResponse(call, response);
                }
            }
        };
    }
}
