/*
 * Converts an itinerary radar into a navigation Radar, turning its optional speech message into a
 * SpeechMessage and working out the coordinate distance from the start and end distances instead
 * of reading it from the item.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;
import com.garvetor.android.itinerary.domain.instruction.information.MITRadar;
import com.garvetor.android.navigation.core.domain.instruction.Radar;
import com.garvetor.android.navigation.core.domain.instruction.SpeechMessage;

public class RadarConverter implements PrioritizedInformationConverter<Radar, MITRadar> {

    /**
     * Reused across calls; it holds no state.
     */
    private ManeuverSpeechConverter maneuverSpeechConverter;

    public RadarConverter() {
        maneuverSpeechConverter = new ManeuverSpeechConverter();
    }

    @Override
    public Radar convert(MITRadar item) {
        MITSpeechMessage mitSpeechMessage = item.getSpeechMessage();
        // A radar may come without a speech message; the Radar then gets null instead of a
        // converted message.
        SpeechMessage speechMessage = null;
        if (mitSpeechMessage != null) {
            speechMessage = maneuverSpeechConverter.convert(mitSpeechMessage);
        }
        double coordinateDistance = calculateCoordinateDistance(item);
        Radar radar = new Radar(
                item.getLatitude(),
                item.getLongitude(),
                item.getVigilanceStartDistance(),
                item.getStartDistance(),
                item.getEndDistance(),
                coordinateDistance,
                item.getPriority(),
                speechMessage);
        return radar;
    }

    private double calculateCoordinateDistance(MITRadar item) {
        // Places the point a quarter of the radar's length back from its end: start 100 and end
        // 500 give length 400, a quarter of 100, and a coordinate distance of 400.
        return item.getEndDistance() - (getLength(item) / 4);
    }

    private double getLength(MITRadar item) {
        return item.getEndDistance() - item.getStartDistance();
    }
}
