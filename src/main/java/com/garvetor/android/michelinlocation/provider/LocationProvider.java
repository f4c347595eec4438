package com.garvetor.android.michelinlocation.provider;

import android.content.Context;

/**
 * Interface to manage locations from different providers.
 */
public interface LocationProvider {

    /**
     * Default interval to request GPS, network or passive Location Provider is 1s
     * and the minimum distance is 1m
     */
    public long MIN_TIME_BETWEEN_LOCATION_REQUEST = 1000;
    /**
     * Minimums passed to requestLocationUpdates: 1000 ms and 1 m. The long distance widens to its
     * float parameter.
     */
    public long MIN_DISTANCE_BETWEEN_LOCATION_REQUEST = 1;

    /**
     * Named the provider.
     *
     * @return a name for each provider.
     */
    Name getName();

    /**
     * Start the location request.
     */
    void startLocationRequest();

    /**
     * Stop the location request.
     */
    void stopLocationRequest();

    /**
     * Test if this provider is available
     *
     * @param context a valid context
     * @return true if available
     */
    boolean isAvailable(Context context);

    /**
     * Names that can be return by this interface.
     */
    enum Name {
        /**
         * Every location handed to the listener is tagged with one of these names.
         */
        GPS, MOCK, GOOGLE_PLAY, NETWORK, PASSIVE, OTHER
    }
}
