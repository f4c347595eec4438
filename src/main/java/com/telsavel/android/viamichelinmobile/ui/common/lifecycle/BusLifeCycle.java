/*
 * Ties an event bus registration to the lifecycle of an activity or fragment: the owner is
 * registered in onCreate and unregistered in onDestroy, so it receives events only between those
 * two calls.
 */
package com.telsavel.android.viamichelinmobile.ui.common.lifecycle;

import android.os.Bundle;

import com.garvetor.android.navigation.core.bus.BusProvider;

/**
 * {@link LifeCycle} to manage bus registering
 */
public class BusLifeCycle<T> extends LifeCycle<T> {

    /**
     * Bus passed in by the caller; the same bus is used for both register and unregister.
     */
    private BusProvider busProvider;

    public BusLifeCycle(final BusProvider busProvider) {
        this.busProvider = busProvider;
    }

    @Override
    public void onCreate(final T activityOrFragment, final Bundle savedInstanceState) {
        super.onCreate(activityOrFragment, savedInstanceState);

        // Register on event bus
        busProvider.register(activityOrFragment);
    }

    @Override
    public void onDestroy(final T activityOrFragment) {
        super.onDestroy(activityOrFragment);

        // Unregister from event bus
        busProvider.unregister(activityOrFragment);
    }
}
