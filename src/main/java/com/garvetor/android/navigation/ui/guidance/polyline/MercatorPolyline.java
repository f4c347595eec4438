/*
 * Holds one line of a schema drawing as a list of Location points and an integer importance. The
 * string constructor decodes an encoded polyline into Locations that carry only latitude and
 * longitude, then hands that list to LocationUtils for conversion. The list constructor and the
 * setter store the given list as it is. The no-argument constructor leaves the list null until
 * setLocationMercator is called.
 */
package com.garvetor.android.navigation.ui.guidance.polyline;

import android.location.Location;

import com.garvetor.android.itinerary.business.PolylineDecoder;
import com.garvetor.android.itinerary.domain.MITPoint;
import com.garvetor.android.navigation.core.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage the conversion of all location to Mercator type
 */
public class MercatorPolyline {

    public static final int MAIN_IMPORTANCE = 27;

    /**
     * Stays 0 unless setImportance is called. PathBuilder sets it only on adjacent lines, and
     * PathBuilder.concatenateNewPolyInExistingPolylines joins two lines only when their importance
     * values match.
     */
    private int importance;
    private final LocationUtils locationUtils = new LocationUtils();
    /**
     * list of Locations in Mercator
     */
    private List<Location> locationMercator;

    public MercatorPolyline() {
    }

    /**
     * Construct a MercatorPolyline with a given encoded polyline
     */
    public MercatorPolyline(String encodedPolyline) {
        // Decoding runs first, so convertLocationToMercator receives plain latitude/longitude
        // Locations built by convertEncodedPolyline.
        locationMercator = locationUtils.convertLocationToMercator(convertEncodedPolyline(encodedPolyline));

    }

    public MercatorPolyline(List<Location> locationMercator) {
        this.locationMercator = locationMercator;
    }

    private ArrayList<Location> convertEncodedPolyline(String encodedPolyline) {
        PolylineDecoder decoder = new PolylineDecoder(1000000);
        List<MITPoint> mitPoints = decoder.parsePolylineAndItsAbscicesCurviligne(encodedPolyline, null);
        ArrayList<Location> temporaryLocations = new ArrayList<>();
        for (MITPoint mitPoint : mitPoints) {
            // Each decoded point becomes a new Location with the LOCATION_FOR_COMPUTATION provider
            // and only latitude and longitude set. An empty decode result gives an empty list.
            Location location = new Location(LocationUtils.LOCATION_FOR_COMPUTATION);
            location.setLatitude(mitPoint.getLatitude());
            location.setLongitude(mitPoint.getLongitude());
            temporaryLocations.add(location);
        }
        return temporaryLocations;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public List<Location> getLocationMercator() {
        // Returns the stored list itself, so callers that append to it, such as the merging in
        // PathBuilder, change this polyline too.
        return locationMercator;
    }

    public void setLocationMercator(List<Location> locationMercators) {
        this.locationMercator = locationMercators;
    }
}
