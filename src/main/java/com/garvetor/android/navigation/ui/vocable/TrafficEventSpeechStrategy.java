/*
 * Fills a traffic event's own speech format with the approximated distance left before the event's
 * action starts. There are always exactly two parameters: the distance text first, then the unit
 * text. The format's placeholders are filled in that order.
 */
package com.garvetor.android.navigation.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.business.SpeechMessageFormatter;
import com.garvetor.android.navigation.core.domain.instruction.SpeechMessage;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.ui.utils.distance.DistanceApproximater;

import java.util.ArrayList;
import java.util.List;

public class TrafficEventSpeechStrategy extends SpeechStrategy<TrafficEvent> {

    SpeechMessageFormatter formatter;
    DistanceApproximater distanceApproximater;

    public TrafficEventSpeechStrategy() {
        formatter = new SpeechMessageFormatter();
        distanceApproximater = new DistanceApproximater();
    }

    @Override
    public String getMessage(Context context, TrafficEvent trafficEvent, double distanceTraveled, DistanceUnit distanceUnit) {
        // Distance left before the action starts, e.g. 800 - 200 = 600. It is negative once the
        // start is behind.
        final double distanceToReadInMeters = trafficEvent.getActionStartDistance() - distanceTraveled;
        final SpeechMessage speechMessage = trafficEvent.getSpeechMessage();
        final String message;
        // Without a SpeechMessage the event is silent: an empty string is returned and no distance
        // is approximated.
        if (speechMessage == null) {
            message = "";
        } else {
            final ApproximatedDistance distanceToSpeech = distanceApproximater.getApproximatedDistanceForSpeech(context, distanceToReadInMeters, distanceUnit);
            final List<String> parameters = new ArrayList<>();
            parameters.add(distanceToSpeech.distance);
            parameters.add(distanceToSpeech.unit);
            message = formatter.formatSpeechMessage(speechMessage.getFormat(), parameters);
        }
        return message;
    }
}
