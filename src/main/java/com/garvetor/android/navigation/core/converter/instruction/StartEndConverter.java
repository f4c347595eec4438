/*
 * Converts an itinerary start or end point into a navigation StartEnd, passing position, distances
 * and end time straight through. Its speech message becomes a plain String from
 * SpeechMessageFormatter, not a SpeechMessage object as in the radar and traffic converters.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;
import com.garvetor.android.itinerary.domain.instruction.information.MITStartEnd;
import com.garvetor.android.navigation.core.business.SpeechMessageFormatter;
import com.garvetor.android.navigation.core.domain.instruction.StartEnd;

public class StartEndConverter implements InformationConverter<StartEnd, MITStartEnd> {

    /**
     * Created once in the constructor and reused for every conversion.
     */
    SpeechMessageFormatter speechMessageFormatter;

    public StartEndConverter(){
        speechMessageFormatter = new SpeechMessageFormatter();
    }

    @Override
    public StartEnd convert(MITStartEnd item) {
        MITSpeechMessage mitSpeechMessage = item.getSpeechMessage();
        // Only the format is passed, with null parameters, so any metric or imperial values are
        // dropped; the speech message must be present, because getFormat is called on it directly.
        String speechMessage = speechMessageFormatter.formatSpeechMessage(mitSpeechMessage.getFormat(), null);
        StartEnd startEnd = new StartEnd(
                item.getLatitude(),
                item.getLongitude(),
                item.getVigilanceStartDistance(),
                item.getStartDistance(),
                item.getEndDistance(),
                item.getCoordinateDistance(),
                item.getEndTime(),
                speechMessage);
        return startEnd;
    }
}
