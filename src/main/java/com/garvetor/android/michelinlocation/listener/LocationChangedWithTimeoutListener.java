package com.garvetor.android.michelinlocation.listener;

/**
 * A location listener that is also told when no location came within the timeout.
 */
public interface LocationChangedWithTimeoutListener extends LocationChangedListener {

    void onLocationSearchTimeout();
}
