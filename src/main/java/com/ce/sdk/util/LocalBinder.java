package com.ce.sdk.util;

import android.app.Service;
import android.os.Binder;

/**
 * The binder the SDK's bound services return from onBind: it hands the bound client the service
 * itself, which the client casts to the service's class.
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
