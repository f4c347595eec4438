package com.garvetor.search.business;

import java.util.List;

/**
 * The content of a geocoding response: the number of results the server found and the locations
 * it sent.
 */
public class GeocodingContent {

    private int nbResult;
    private List<GeocodedLocation> locations;

    public int getNbResult() {
        return nbResult;
    }

    public void setNbResult(int nbResult) {
        this.nbResult = nbResult;
    }

    public List<GeocodedLocation> getGeocodedLocations() {
        return locations;
    }

    public List<GeocodedLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<GeocodedLocation> locations) {
        this.locations = locations;
    }
}
