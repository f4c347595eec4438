/*
 * Builds the common front of the JSON arrays that instructions send to the community server. A
 * subclass supplies the type code, calls toCollection to get the type, latitude, longitude and
 * course, appends its own fields, and then hands the list to getJsonElements, which turns it into
 * a Gson JsonArray.
 */
package com.garvetor.community.model.instruction;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.garvetor.android.michelinlocation.util.LocationUtils;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseInstruction {

    /**
     * Index of the course in the instruction collection:
     * <ol start="0">
     * <li>Instruction type</li>
     * <li>Latitude</li>
     * <li>Longitude</li>
     * <li>Course/direction of movement or "-1" if not significant</li>
     * </ol>
     */
    public static final int INDEX_OF_COURSE = 3;

    protected Location location;

    public BaseInstruction() {}

    public BaseInstruction(final Location location) {
        this.location = location;
    }

    /**
     * Needs a non-null location, and the no-argument constructor leaves it null, so location must
     * be set before this runs. The fourth element added here is the position that INDEX_OF_COURSE
     * names.
     */
    protected Collection toCollection() {
        final Collection locationCollection = new ArrayList<>();
        locationCollection.add(getCommunityInstructionType());
        locationCollection.add(location.getLatitude());
        locationCollection.add(location.getLongitude());
        locationCollection.add(getBearingValue(location));
        return locationCollection;
    }

    /**
     * The course is sent only when LocationUtils judges the speed significant, and is -1
     * otherwise. The float bearing is truncated, so 271.9 degrees becomes 271.
     */
    private Integer getBearingValue(final Location aLocation) {
        return isBearingSignificant(aLocation) ? (int)aLocation.getBearing() : -1;
    }

    public Location getLocation() {
        return location;
    }

    public abstract JsonArray toJsonArray();

    /**
     * Round-trips the list through a JSON string so that a raw collection of mixed strings and
     * numbers becomes a JsonArray of primitives.
     */
    protected JsonArray getJsonElements(final Collection locationCollection) {
        final String stringBody = new Gson().toJson(locationCollection);
        final JsonElement jsonElement = new JsonParser().parse(stringBody);
        return jsonElement.getAsJsonArray();
    }

    protected abstract String getCommunityInstructionType();

    private boolean isBearingSignificant(final Location aLocation) {
        return LocationUtils.isBearingSignificant(aLocation.getSpeed());
    }

}
