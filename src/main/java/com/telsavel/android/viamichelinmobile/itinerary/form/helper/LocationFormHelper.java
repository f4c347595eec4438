/*
 * Builds the starting locations of the itinerary form: a two-entry mutable list with a bare
 * current-position entry followed by a blank address entry that has an empty formatted address and
 * the address type.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.helper;

import androidx.annotation.NonNull;

import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;

import java.util.ArrayList;
import java.util.List;

public class LocationFormHelper {

    /**
     * Create the default values for the locations.
     *
     * @return the location list.
     */
    public static List<MTPLocation> createLocationsWithDefaultValues() {
        List<MTPLocation> locations = new ArrayList<>();

        MTPLocation currentLocation = new MTPLocation();
        // This type lets the entry pass the checker's non-empty count without any address.
        currentLocation.setLocationType(MTPLocationType.LOCATION_TYPE_CURRENT_POSITION);
        locations.add(currentLocation);

        MTPLocation emptyLocation = createEmptyLocation();
        locations.add(emptyLocation);

        return locations;
    }


    @NonNull
    public static MTPLocation createEmptyLocation() {
        final MTPLocation emptyLocation = new MTPLocation();
        emptyLocation.setFormattedAddress("");
        emptyLocation.setLocationType(MTPLocationType.LOCATION_TYPE_ADDRESS);
        return emptyLocation;
    }
}
