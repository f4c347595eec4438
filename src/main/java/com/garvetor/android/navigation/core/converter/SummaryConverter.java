/*
 * Copies every field of an MITSummary into a new Summary domain object.
 */
package com.garvetor.android.navigation.core.converter;

import com.garvetor.android.itinerary.domain.MITSummary;
import com.garvetor.android.navigation.core.domain.graph.Summary;

public class SummaryConverter implements AbstractConverter<MITSummary, Summary> {

    @Override
    public Summary convert(MITSummary input) {
        // Arguments are passed by position, so their order must match the Summary constructor's
        // parameter order exactly; no value is derived or checked here.
        return new Summary(input.getDrivingDistance(), input.getDrivingTime(), input.getNames(),
                input.getTollCost(), input.getPleasantTime(),
                input.getCczCost(), input.getConsumption(), input.getPleasantDistance(),
                input.getMotorwayTime(), input.getTotalTime(), input.getTrafficTime(),
                input.getMotorwayDistance(), input.getTotalDistance(), input.getCarbonFootprintEstimation(),
                input.getSummaryMessages());
    }
}
