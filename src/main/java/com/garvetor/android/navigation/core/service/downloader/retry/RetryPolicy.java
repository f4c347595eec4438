package com.garvetor.android.navigation.core.service.downloader.retry;

import android.location.Location;

/**
 * Interface used for retry calls that fails.
 **/
public interface RetryPolicy {

    /**
     * Check whether the task that is being called can be retried from the current location.
     *
     * @param currentLocation user's current location.
     * @return true or false depending on whether the task should be retried?
     */
    boolean shouldRetry(Location currentLocation);


    /**
     * Process the retry error
     */
    void onError();

}
