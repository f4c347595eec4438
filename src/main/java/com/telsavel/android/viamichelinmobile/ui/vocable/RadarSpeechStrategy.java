/*
 * Builds the spoken warning for a radar: the gap between the instruction's end distance and the
 * remaining distance is approximated for speech and inserted into the danger-zone string resource.
 */
package com.telsavel.android.viamichelinmobile.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceApproximater;

public class RadarSpeechStrategy extends SpeechStrategy<PrioritizedInformation> {
    /**
     * Protected, so subclasses can read or replace it.
     */
    protected DistanceApproximater distanceApproximater;

    public RadarSpeechStrategy() {
        this.distanceApproximater = new DistanceApproximater();
    }

    @Override
    public String getMessage(Context context, PrioritizedInformation instruction, double remainingDistanceToTarget, DistanceUnitNG distanceUnitNG) {
        double difference = instruction.getEndDistance() - remainingDistanceToTarget;

        ApproximatedDistance distance = distanceApproximater.getApproximatedDistanceForSpeech(context, difference, distanceUnitNG);

        // The two fields are joined with one space, so an empty approximation still inserts a
        // single space.
        return context.getString(R.string.traffic_event_danger_zone, String.format("%s %s", distance.distance, distance.unit));
    }

}
