/*
 * Copies an itinerary slope into a navigation Slope, taking over position, distance thresholds and
 * priority with no other change.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.information.MITSlope;
import com.garvetor.android.navigation.core.domain.instruction.Slope;

public class SlopeConverter implements PrioritizedInformationConverter<Slope, MITSlope> {

    @Override
    public Slope convert(MITSlope item) {
        // Priority, the field shared by prioritized information, goes last, after the four
        // distances in constructor order.
        Slope slope = new Slope(
                item.getLatitude(),
                item.getLongitude(),
                item.getVigilanceStartDistance(),
                item.getStartDistance(),
                item.getEndDistance(),
                item.getCoordinateDistance(),
                item.getPriority());
        return slope;
    }
}
