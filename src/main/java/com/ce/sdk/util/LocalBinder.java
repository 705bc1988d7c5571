package com.ce.sdk.util;

import android.app.Service;
import android.os.Binder;

/**
 * The binder the SDK's bound services hand back: it gives the caller the service itself, which
 * runs in the app's own process.
 */
public class LocalBinder extends Binder {

    private final Service service;

    public LocalBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
