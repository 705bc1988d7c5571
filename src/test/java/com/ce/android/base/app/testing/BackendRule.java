package com.ce.android.base.app.testing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dravivia.backend.BackendServer;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.network.NetworkClient;
import com.dravivia.sdk.utility.Either;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * The backend stand-in the host Application started with its seeded state and pointed the app's
 * "Other" environment at; registers the app's services as the host does, and puts the seeded
 * user's access token in SharedPreferences "myPreference" and in SDKContext.
 */
public class BackendRule extends ExternalResource {

    /** The seeded session of the user "user-ann". */
    public static final String TOKEN = "seed-token-ann";

    private BackendServer server;
    private SharedPreferences preferences;

    @Override
    protected void before() throws Exception {
        HostApplication application = (HostApplication) RuntimeEnvironment.getApplication();
        server = application.backend();
        application.registerServices();
        preferences = application.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
        preferences.edit().putString("access_token", TOKEN).commit();
        SDKContext.getContextInstance().setAccessToken(TOKEN);
    }

    @Override
    protected void after() {
        SDKContext.getContextInstance().clearAuthenticationSession();
    }

    /** The app's network service, built as the app builds it. */
    public ApiService service() {
        return NetworkClient.INSTANCE.getService(preferences);
    }

    /** The first value the LiveData gets after the action runs (with no action: its value). */
    public static <T> T await(LiveData<T> liveData, Runnable action) {
        List<T> seen = new ArrayList<>();
        Observer<T> observer = seen::add;
        liveData.observeForever(observer);
        try {
            if (action != null) {
                seen.clear();
                action.run();
            }
            for (int i = 0; i < 2000 && seen.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                LockSupport.parkNanos(5_000_000);
            }
        } finally {
            liveData.removeObserver(observer);
        }
        assertFalse("no answer came from the backend stand-in", seen.isEmpty());
        return seen.get(0);
    }

    /** The response of a result that must be Left. */
    @SuppressWarnings("unchecked")
    public static <L> L left(Either<L, ?> result) {
        assertTrue("expected a response, got " + result, result instanceof Either.Left);
        return ((Either.Left<L, ?>) result).getValue();
    }

    /** The error of a result that must be Right. */
    @SuppressWarnings("unchecked")
    public static <R> R right(Either<?, R> result) {
        assertTrue("expected an error, got " + result, result instanceof Either.Right);
        return ((Either.Right<?, R>) result).getValue();
    }
}
