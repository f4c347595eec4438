/*
 * Copies an itinerary speech message into a navigation SpeechMessage, keeping the format with its
 * separate metric and imperial parameters; it holds no state, so the maneuver, radar and traffic
 * converters each reuse one instance.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;
import com.garvetor.android.navigation.core.converter.AbstractConverter;
import com.garvetor.android.navigation.core.domain.instruction.SpeechMessage;

public class ManeuverSpeechConverter implements AbstractConverter<MITSpeechMessage, SpeechMessage> {

    @Override
    public SpeechMessage convert(MITSpeechMessage item) {
        return new SpeechMessage(
                item.getFormat(),
                item.getMetricParameters(),
                item.getImperialParameters());
    }
}
