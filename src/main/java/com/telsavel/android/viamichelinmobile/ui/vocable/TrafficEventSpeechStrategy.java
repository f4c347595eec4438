/*
 * Builds the spoken text for a traffic event. The gap between the event's action start distance
 * and the remaining distance is approximated for speech and passed, as a number followed by a
 * unit, into the event's own speech message format.
 */
package com.telsavel.android.viamichelinmobile.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.business.SpeechMessageFormatter;
import com.garvetor.android.navigation.core.domain.instruction.SpeechMessage;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceApproximater;

import java.util.ArrayList;
import java.util.List;

public class TrafficEventSpeechStrategy extends SpeechStrategy<TrafficEvent> {
    SpeechMessageFormatter speechMessageFormatter;
    DistanceApproximater distanceApproximater;

    public TrafficEventSpeechStrategy() {
        this.speechMessageFormatter = new SpeechMessageFormatter();
        this.distanceApproximater = new DistanceApproximater();

    }

    @Override
    public String getMessage(Context context, TrafficEvent trafficEvent, double remainingDistanceToTarget, DistanceUnitNG distanceUnitNG) {
        // Positive while the remaining distance is below the action start distance, e.g. 1,800
        // minus 500 gives 1,300.
        double distance = trafficEvent.getActionStartDistance() - remainingDistanceToTarget;
        SpeechMessage speechMessage = trafficEvent.getSpeechMessage();
        // Events without a speech message produce an empty string.
        if (speechMessage == null) {
            return "";
        }

        ApproximatedDistance approximatedDistance = distanceApproximater.getApproximatedDistanceForSpeech(context, distance, distanceUnitNG);

        // Order matters here, since the formatter receives the distance first and the unit second.
        List<String> parameters = new ArrayList<>();
        parameters.add(approximatedDistance.distance);
        parameters.add(approximatedDistance.unit);

        return speechMessageFormatter.formatSpeechMessage(speechMessage.getFormat(), parameters);
    }
}
