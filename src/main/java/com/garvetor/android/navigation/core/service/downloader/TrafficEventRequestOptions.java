/*
 * Options for a traffic event request, keyed by a distance travelled instead of a position. The
 * superclass receives a null location and retry set to false, and getCurrentLocation is overridden
 * to return null as well.
 */
package com.garvetor.android.navigation.core.service.downloader;

import android.location.Location;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;

public class TrafficEventRequestOptions extends ItineraryRequestOptions {

    private int distanceTravelled;

    public TrafficEventRequestOptions(int distanceTravelled, TravelRequestOption travelRequestOption) {
        super(null, travelRequestOption, false);
        this.distanceTravelled = distanceTravelled;
    }

    public int getDistanceTravelled() {
        return distanceTravelled;
    }

    @Override
    public Location getCurrentLocation() {
        return null;
    }

}
