package com.ce.sdk.util;

import android.app.Service;
import android.os.Binder;

/**
 * The binder of the SDK's bound services, which run in the app's process: it hands the bound
 * service itself to the caller.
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
