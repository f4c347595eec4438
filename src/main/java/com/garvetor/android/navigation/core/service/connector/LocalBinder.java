package com.garvetor.android.navigation.core.service.connector;

import android.os.Binder;

/**
 * Binder of a service that runs in the client's process: it hands the service itself to the
 * client.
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
