/*
 * Copies an itinerary road-name entry into a navigation RoadName, taking over its position,
 * distance thresholds and road names with no other change.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.information.MITRoadName;
import com.garvetor.android.navigation.core.domain.instruction.RoadName;

public class RoadNameConverter implements InformationConverter<RoadName, MITRoadName> {

    @Override
    public RoadName convert(MITRoadName item) {
        // Positional arguments: the four distances come in the order the RoadName constructor
        // expects and must not be reordered.
        RoadName roadName = new RoadName(
                item.getLatitude(),
                item.getLongitude(),
                item.getVigilanceStartDistance(),
                item.getStartDistance(),
                item.getEndDistance(),
                item.getCoordinateDistance(),
                item.getRoadNames());
        return roadName;
    }
}
