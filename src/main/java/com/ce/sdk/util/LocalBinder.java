package com.ce.sdk.util;

import android.os.Binder;

/**
 * What a bound SDK service returns from onBind: it hands the service itself to the caller.
 */
public class LocalBinder<S> extends Binder {

    private final S service;

    public LocalBinder(S service) {
        this.service = service;
    }

    public S getService() {
        return service;
    }
}
