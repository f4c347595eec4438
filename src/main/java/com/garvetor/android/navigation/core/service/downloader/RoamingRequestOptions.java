/*
 * Options for a roaming request that hold only the current location; shouldRetry always returns
 * true, so a retry is always requested.
 */
package com.garvetor.android.navigation.core.service.downloader;

import android.location.Location;

public class RoamingRequestOptions implements RequestOptions {

    private Location currentLocation;

    public RoamingRequestOptions(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    @Override
    public Location getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public boolean shouldRetry() {
        return true;
    }
}
