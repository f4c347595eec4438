/*
 * Copies an itinerary speed-limit entry into a navigation SpeedLimit, taking over position,
 * distance thresholds and the limit value with no other change.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.information.MITSpeedLimit;
import com.garvetor.android.navigation.core.domain.instruction.SpeedLimit;

public class SpeedLimitConverter implements InformationConverter<SpeedLimit, MITSpeedLimit> {

    @Override
    public SpeedLimit convert(MITSpeedLimit item) {
        // Arguments are positional; the speed limit comes last, after the four distances in
        // constructor order.
        SpeedLimit speedLimit = new SpeedLimit(
                item.getLatitude(),
                item.getLongitude(),
                item.getVigilanceStartDistance(),
                item.getStartDistance(),
                item.getEndDistance(),
                item.getCoordinateDistance(),
                item.getSpeedLimit());
        return speedLimit;
    }
}
