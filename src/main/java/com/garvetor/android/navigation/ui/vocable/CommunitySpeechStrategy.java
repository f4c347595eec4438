/*
 * Builds the spoken warning for a community event ahead. It subtracts the distance already
 * traveled from where the event's action starts. DistanceApproximater turns that into a distance
 * and unit for speech. These are then filled, with a localized event-type name, into the
 * community_event_within string. Accidents, traffic jams and road works each get their own name.
 */
package com.garvetor.android.navigation.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.community.CommunityAccident;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityInformation;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityRoadWork;
import com.garvetor.android.navigation.core.domain.instruction.community.CommunityTrafficJam;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.utils.distance.DistanceApproximater;

public class CommunitySpeechStrategy extends SpeechStrategy<CommunityInformation> {
    private DistanceApproximater distanceApproximater;

    public CommunitySpeechStrategy() {
        distanceApproximater = new DistanceApproximater();
    }

    @Override
    public String getMessage(Context context, CommunityInformation baseInstruction, double distanceTraveled, DistanceUnit distanceUnit) {
        // Remaining distance, e.g. a start at 1500 with 300 traveled gives 1200. It is negative
        // once the start point is passed.
        final double distance = baseInstruction.getActionStartDistance() - distanceTraveled;
        final ApproximatedDistance distanceToSpeech = distanceApproximater.getApproximatedDistanceForSpeech(context, distance, distanceUnit);
        final String type = getCommunityTypeName(context, baseInstruction);
        final String distanceInString = String.format("%s %s", distanceToSpeech.distance, distanceToSpeech.unit);
        return context.getString(R.string.community_event_within, distanceInString, type);
    }

    /**
     * Checks the concrete subclass in order. Any other CommunityInformation yields null, which is
     * passed on as the type argument of the message.
     */
    private String getCommunityTypeName(Context context, CommunityInformation instruction) {
        final String type;
        if (instruction instanceof CommunityAccident) {
            type = context.getString(R.string.community_event_accident);
        } else if (instruction instanceof CommunityTrafficJam) {
            type = context.getString(R.string.community_event_traffic);
        } else if (instruction instanceof CommunityRoadWork) {
            type = context.getString(R.string.community_event_roadWork);
        } else {
            type = null;
        }
        return type;
    }
}
