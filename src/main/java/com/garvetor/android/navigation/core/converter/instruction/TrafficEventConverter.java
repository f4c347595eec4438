/*
 * Converts an itinerary traffic event into a navigation TrafficEvent, copying position, distances,
 * priority and the event's category, code and description. It turns the optional speech message
 * into a SpeechMessage, and passes a fixed -1 where the item supplies no value.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;
import com.garvetor.android.itinerary.domain.instruction.information.MITTrafficEvent;
import com.garvetor.android.navigation.core.domain.instruction.SpeechMessage;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;

public class TrafficEventConverter implements PrioritizedInformationConverter<TrafficEvent, MITTrafficEvent> {

    /**
     * Reused for every call; it holds no state.
     */
    private ManeuverSpeechConverter maneuverSpeechConverter;

    public TrafficEventConverter() {
        this.maneuverSpeechConverter = new ManeuverSpeechConverter();
    }

    @Override
    public TrafficEvent convert(MITTrafficEvent item) {
        MITSpeechMessage mitSpeechMessage = item.getSpeechMessage();
        // When the event has no speech message, the TrafficEvent receives null.
        SpeechMessage speechMessage = null;
        if (mitSpeechMessage != null) {
            speechMessage = maneuverSpeechConverter.convert(mitSpeechMessage);
        }
        // The next-to-last argument is the constant -1 rather than a value read from the item.
        TrafficEvent trafficEvent = new TrafficEvent(
                item.getLatitude(),
                item.getLongitude(),
                item.getVigilanceStartDistance(),
                item.getStartDistance(),
                item.getEndDistance(),
                item.getCoordinateDistance(),
                item.getPriority(),
                item.getEventCategory(),
                item.getEventCode(),
                item.getDescription(),
                -1,
                speechMessage);
        return trafficEvent;
    }
}
