/*
 * Renders a GPS position report as a nine-element array: the shared type, latitude, longitude and
 * course, then accuracy, speed, fix time and two empty strings.
 */
package com.garvetor.community.model.instruction;

import android.location.Location;

import com.google.gson.JsonArray;
import com.garvetor.android.michelinlocation.util.LocationUtils;
import com.garvetor.community.model.enums.InstructionType;

import java.util.Collection;

public class PositionInstruction extends BaseInstruction {

    public PositionInstruction() {
        super();
    }

    public PositionInstruction(final Location location) {
        super(location);
    }

    @Override
    public JsonArray toJsonArray() {
        // Rounds the converted km/h value and casts it to an int, so 13.9 becomes 14.
        final int speed = (int) Math.round(LocationUtils.convertSpeedMetersPerSecondToRoundedKmPerHour(location.getSpeed()));

        final Collection locationCollection = toCollection();
        // Accuracy in metres is truncated, so 12.8 becomes 12.
        locationCollection.add((int) location.getAccuracy());
        locationCollection.add(speed);
        locationCollection.add(location.getTime());
        locationCollection.add("");
        locationCollection.add("");
        return getJsonElements(locationCollection);
    }

    @Override
    protected String getCommunityInstructionType() {
        return InstructionType.GPS_POSITION.getType();
    }

}
