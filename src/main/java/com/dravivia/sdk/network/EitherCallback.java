package com.dravivia.sdk.network;

import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.fasterxml.jackson.databind.JsonNode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a Retrofit answer into an Either: Left with the body, or Right with a DraviviaException
 * carrying the HTTP status, the backend's "errorMessage" and its "errorDescription" (the message
 * again when the backend gives none).
 */
public class EitherCallback<T> implements Callback<T> {

    public interface Receiver<T> {
        void onResult(Either<T, DraviviaException> result);
    }

    private final Receiver<T> receiver;

    public EitherCallback(Receiver<T> receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            receiver.onResult(Either.left(response.body()));
            return;
        }
        String message = response.message();
        String description = null;
        try {
            if (response.errorBody() != null) {
                JsonNode error = NetworkClient.INSTANCE.getObjectMapper().readTree(response.errorBody().string());
                message = error.path("errorMessage").asText(message);
                description = error.path("errorDescription").asText(null);
            }
        } catch (Exception notJson) {
            // The status line's message stands.
        }
        receiver.onResult(Either.right(new DraviviaException(response.code(), message, description == null ? message : description)));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        receiver.onResult(Either.right(new DraviviaException(0, t.getMessage())));
    }
}
