/*
 * Copies an itinerary step into a navigation Step, taking over position, distance thresholds, city
 * and address with no other change.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.information.MITStep;
import com.garvetor.android.navigation.core.domain.instruction.Step;

public class StepConverter implements InformationConverter<Step, MITStep> {

    @Override
    public Step convert(MITStep item) {
        // Positional arguments: city and address follow the four distances in the order the Step
        // constructor expects.
        Step step = new Step(
                item.getLatitude(),
                item.getLongitude(),
                item.getVigilanceStartDistance(),
                item.getStartDistance(),
                item.getEndDistance(),
                item.getCoordinateDistance(),
                item.getCity(),
                item.getAddress());
        return step;
    }
}
