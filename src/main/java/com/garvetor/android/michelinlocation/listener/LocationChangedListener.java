package com.garvetor.android.michelinlocation.listener;

import android.location.Location;

import com.garvetor.android.michelinlocation.provider.LocationProvider;

/**
 * Receives the locations of a provider, tagged with the provider's name.
 */
public interface LocationChangedListener {

    void onLocationReceived(Location location, LocationProvider.Name locationProviderName);
}
