/*
 * Gson fills contents with the raw positional JSON array of a geocoding response, and
 * getGeocodingContent turns it into a GeocodingContent. Element 0 is the result count, and element
 * 1 is an array of locations. Each location is itself a positional array that getGeocodedLocation
 * maps into a GeocodedLocation, using the constants of the two nested index classes. A value is
 * copied only when present and not JSON null, so absent fields keep their defaults.
 */
package com.garvetor.search.business;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.enums.GeocodedLocationType;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO corresponding to the response of the geocoding request.
 */
public class GeocodingResponse {
    private static final String TAG = "GeocodingResponse";

    /**
     * Kept as an untyped JsonArray because the response encodes its records by position rather
     * than by key.
     */
    @SerializedName("content")
    private JsonArray contents;

    public JsonArray getContents() {
        return contents;
    }

    /**
     * Get the geocoding content from the json array.
     * @return a geocodingContent object, or null.
     */
    public GeocodingContent getGeocodingContent() {
        // Returns null only when contents is absent. Otherwise an object is returned, with the
        // count or the location list left unset when its slot is JSON null. JsonArray.get throws
        // for an index past the end, so a contents array with fewer than two elements throws here
        // rather than returning partial data.
        MLog.d(TAG, "Get the content of the response");
        if (contents == null) {
            return null;
        }

        List<GeocodedLocation> locations = new ArrayList<>();
        GeocodingContent geocodingContent = new GeocodingContent();
        if (isJsonElementAvailable(contents.get(GeocodingContentIndex.NB_RESULT))) {
            geocodingContent.setNbResult(contents.get(GeocodingContentIndex.NB_RESULT).getAsInt());
        }

        if (isJsonElementAvailable(contents.get(GeocodingContentIndex.LOCATION))) {
            JsonArray jsonLocations = contents.get(GeocodingContentIndex.LOCATION).getAsJsonArray();

            for (int i = 0; i < jsonLocations.size(); i++) {
                // Each entry must itself be a JSON array, since getAsJsonArray throws
                // IllegalStateException otherwise.
                locations.add(getGeocodedLocation((jsonLocations.get(i).getAsJsonArray())));
            }

            geocodingContent.setLocations(locations);
        }

        return geocodingContent;
    }

    /**
     * Get a GeocodedLocation object from a jsonArray.
     *
     * @param jsonLocation The location JsonArray.
     * @return a GeocodedLocation object.
     */
    private GeocodedLocation getGeocodedLocation(JsonArray jsonLocation) {
        // Reads fixed positions. For example, for ["id1", 1, 2.35, 48.85, ...], position 2 becomes
        // longitude 2.35 and position 3 becomes latitude 48.85. A row shorter than eleven elements
        // throws at the first index past its end.
        MLog.d(TAG, "Get the location from the json array");
        GeocodedLocation geocodedLocation = new GeocodedLocation();
        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.ID))) {
            geocodedLocation.setLocationId(jsonLocation.get(LocationIndex.ID).getAsString());
        }
        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.TYPE))) {
            geocodedLocation.setLocationType(GeocodedLocationType.fromId(jsonLocation.get(LocationIndex.TYPE).getAsInt()));
        }
        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.LATITUDE))) {
            geocodedLocation.setLatitude(jsonLocation.get(LocationIndex.LATITUDE).getAsDouble());
        }
        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.LONGITUDE))) {
            geocodedLocation.setLongitude(jsonLocation.get(LocationIndex.LONGITUDE).getAsDouble());
        }

        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.ZOOM_LEVEL))) {
            geocodedLocation.setZoomLevel(jsonLocation.get(LocationIndex.ZOOM_LEVEL).getAsInt());
        }
        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.FORMATTED_ADDRESS))) {
            geocodedLocation.setFormattedAddress(jsonLocation.get(LocationIndex.FORMATTED_ADDRESS).getAsString());
        }
        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.FORMATTED_CITY))) {
            geocodedLocation.setFormattedCity(jsonLocation.get(LocationIndex.FORMATTED_CITY).getAsString());
        }
        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.COUNTRY_LABEL))) {
            geocodedLocation.setCountryLabel(jsonLocation.get(LocationIndex.COUNTRY_LABEL).getAsString());
        }
        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.AMBIGUITY_DESC))) {
            geocodedLocation.setAmbiguityDescription(jsonLocation.get(LocationIndex.AMBIGUITY_DESC).getAsString());
        }
        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.ZIPCODE))) {
            geocodedLocation.setZipcode(jsonLocation.get(LocationIndex.ZIPCODE).getAsString());
        }
        if (isJsonElementAvailable(jsonLocation.get(LocationIndex.SIGNIFICANCE))) {
            geocodedLocation.setSignificance(jsonLocation.get(LocationIndex.SIGNIFICANCE).getAsInt());
        }

        return geocodedLocation;
    }

    /**
     * Check if the jsonElement is not null and if it is available.
     *
     * @param jsonElement The element to check.
     * @return true if the element is not null and available, otherwise false.
     */
    private boolean isJsonElementAvailable(JsonElement jsonElement) {
        MLog.d(TAG, "Check if the jsonElement is available");
        // Treats a Java null and a JSON null alike as missing, so the matching setter is skipped
        // and the field keeps its default of null or 0.
        return jsonElement != null && !jsonElement.isJsonNull();
    }

    /**
     * Indexes to navigate into the contents.
     */
    static class GeocodingContentIndex {
        static final int NB_RESULT = 0;
        static final int LOCATION = 1;

    }

    /**
     * Indexes to navigate into the location JsonArray.
     */
    static class LocationIndex {
        static final int ID = 0;
        static final int TYPE = 1;
        /**
         * Longitude comes before latitude here, the reverse of the usual latitude-first order.
         */
        static final int LONGITUDE = 2;
        static final int LATITUDE = 3;
        static final int ZOOM_LEVEL = 4;
        static final int FORMATTED_ADDRESS = 5;
        static final int FORMATTED_CITY = 6;
        static final int COUNTRY_LABEL = 7;
        static final int AMBIGUITY_DESC = 8;
        static final int ZIPCODE = 9;
        static final int SIGNIFICANCE = 10;
    }
}
