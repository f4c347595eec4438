/*
 * Classifies a segment projection as IN, OUT or UNCERTAIN. A null projection is OUT. A fix with no
 * location, or with an accuracy of 51 or more, is UNCERTAIN whatever its distance. Otherwise the
 * distance to the segment decides.
 */
package com.garvetor.android.navigation.core.mapmatching.calculator;

import android.location.Location;

import com.garvetor.android.navigation.core.mapmatching.domain.MapMatchingState;
import com.garvetor.android.navigation.core.mapmatching.domain.SegmentProjection;

public final class MapMatchingStateCalculator {

    public static final double LIMIT_MIN_OF_UNUSABLE_DISTANCE = 45.00D;
    public static final float LIMIT_MIN_OF_UNSABLE_PRECISION= 51.00F;

    public MapMatchingState calculateMapMatchingState(SegmentProjection projection) {
        if (projection == null) {
            return MapMatchingState.OUT;
        }

        if (isLocationAccurate(projection.getLocation())){
            // The bound is strict: with accuracy 20, a distance of 30 gives IN and a distance of
            // exactly 45 gives OUT.
            if (projection.getDistanceToSegment() < LIMIT_MIN_OF_UNUSABLE_DISTANCE) {
                return MapMatchingState.IN;
            } else {
                return MapMatchingState.OUT;
            }
        }

        return MapMatchingState.UNCERTAIN;
    }

    private boolean isLocationAccurate(Location location) {
        if (location == null) {
            return false;
        }
        return location.getAccuracy() < LIMIT_MIN_OF_UNSABLE_PRECISION;
    }
}
