/*
 * Speaks a danger-zone warning for radar information, counting the distance left to the end of the
 * zone rather than to its start.
 */
package com.garvetor.android.navigation.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.utils.distance.DistanceApproximater;

public class RadarSpeechStrategy extends SpeechStrategy<PrioritizedInformation> {

    protected DistanceApproximater distanceApproximater;

    public RadarSpeechStrategy() {
        distanceApproximater = new DistanceApproximater();
    }

    @Override
    public String getMessage(Context context, PrioritizedInformation radar, double distanceTraveled, DistanceUnit distanceUnit) {
        // End distance minus distance traveled, e.g. 2000 - 1400 = 600. This is approximated for
        // speech and inserted as distance, a space and unit into the community_event_danger_zone
        // string.
        final double distance = radar.getEndDistance() - distanceTraveled;
        final ApproximatedDistance distanceToSpeech = distanceApproximater.getApproximatedDistanceForSpeech(context, distance, distanceUnit);
        return context.getString(R.string.community_event_danger_zone, String.format("%s %s", distanceToSpeech.distance, distanceToSpeech.unit));
    }
}
