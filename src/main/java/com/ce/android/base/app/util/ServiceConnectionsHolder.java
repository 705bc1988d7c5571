/*
 * Keeps one ServiceConnection per integer key, so the same object is handed to bindService and
 * later to unbindService, as Android matches an unbind by its connection. bindService maps the
 * three known keys to SDK service classes and records whether binding succeeded. The connection
 * stores the service object from a LocalBinder when it arrives and removes it on disconnect. The
 * is...Connected and get...Service methods read that store, and the one listener hears each
 * connect and disconnect by key.
 */
package com.ce.android.base.app.util;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.SparseArray;

import com.ce.sdk.services.appcompatibility.AppCompatibilityService;
import com.ce.sdk.services.appcontent.AppContentService;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.util.LocalBinder;

/**
 * The app's connections to the SDK's bound services, one per key: 7 app content, 14 app
 * compatibility, 16 authentication, and whatever else the application binds by key. A service
 * counts as connected once its binder has come; the listener hears of each connection.
 */
public class ServiceConnectionsHolder {

    public interface ServiceConnectionsHolderListener {
        void onServiceConnected(int servicesType);

        void onServiceDisconnected(int servicesType);
    }

    private static final int APP_CONTENT_SERVICE = 7;
    private static final int APP_COMPATIBILITY_SERVICE = 14;
    private static final int AUTHENTICATION_SERVICE = 16;

    private static ServiceConnectionsHolder instance;
    /**
     * Connections are created lazily by getServiceConnection and kept for the life of the
     * instance, even after an unbind.
     */
    private final SparseArray<ServiceConnection> connections = new SparseArray<>();
    private final SparseArray<Service> services = new SparseArray<>();
    /**
     * What context.bindService returned for each key; a false or missing entry lets a later
     * bindService try again.
     */
    private final SparseArray<Boolean> bound = new SparseArray<>();
    /**
     * One listener for all keys; setting another replaces it.
     */
    private ServiceConnectionsHolderListener listener;

    public static synchronized ServiceConnectionsHolder getInstance() {
        if (instance == null) {
            instance = new ServiceConnectionsHolder();
        }
        return instance;
    }

    public void setServiceConnectionsHolderListener(ServiceConnectionsHolderListener listener) {
        this.listener = listener;
    }

    public ServiceConnection getServiceConnection(final int key) {
        ServiceConnection connection = connections.get(key);
        if (connection == null) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    // A binder of any other type stores nothing and the listener is not called, so
                    // the key still reads as not connected.
                    if (binder instanceof LocalBinder) {
                        services.put(key, (Service) ((LocalBinder<?>) binder).getService());
                        if (listener != null) {
                            listener.onServiceConnected(key);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Android calls this when the service's process is lost, not on unbind; the
                    // key reads as not connected until the binder comes again.
                    services.remove(key);
                    if (listener != null) {
                        listener.onServiceDisconnected(key);
                    }
                }
            };
            connections.put(key, connection);
        }
        return connection;
    }

    /** Binds the service the key names; a key naming no service binds nothing. */
    public void bindService(Context context, int key) {
        Class<? extends Service> serviceClass = serviceClass(key);
        // A key already bound is skipped, so repeated calls do not bind twice; keys for which
        // serviceClass gives null never bind here.
        if (serviceClass != null && !Boolean.TRUE.equals(bound.get(key))) {
            bound.put(key, context.bindService(new Intent(context, serviceClass), getServiceConnection(key), Context.BIND_AUTO_CREATE));
        }
    }

    /** Unbinds a service bound through bindService; any other key is left alone. */
    public void unbindService(Context context, int key) {
        if (Boolean.TRUE.equals(bound.get(key))) {
            context.unbindService(getServiceConnection(key));
            // Clearing both entries lets a later bindService bind afresh; the listener is not told
            // of this unbind.
            bound.remove(key);
            services.remove(key);
        }
    }

    private static Class<? extends Service> serviceClass(int key) {
        switch (key) {
            case APP_CONTENT_SERVICE:
                return AppContentService.class;
            case APP_COMPATIBILITY_SERVICE:
                return AppCompatibilityService.class;
            case AUTHENTICATION_SERVICE:
                return AuthenticationService.class;
            default:
                return null;
        }
    }

    public boolean isAppContentServiceConnected() {
        // True only between the binder's arrival and a disconnect or unbind.
        return services.get(APP_CONTENT_SERVICE) != null;
    }

    public boolean isAppCompatibilityServiceConnected() {
        return services.get(APP_COMPATIBILITY_SERVICE) != null;
    }

    public boolean isAuthenticationServiceConnected() {
        return services.get(AUTHENTICATION_SERVICE) != null;
    }

    public AppCompatibilityService getAppCompatibilityService() {
        // Null until the service has connected, and again after a disconnect or unbind.
        return (AppCompatibilityService) services.get(APP_COMPATIBILITY_SERVICE);
    }

    public AuthenticationService getAuthenticationService() {
        return (AuthenticationService) services.get(AUTHENTICATION_SERVICE);
    }
}
