/*
 * Turns itinerary maneuvers into navigation Maneuver objects and gives each one a time window
 * built across calls: its start time is the end time of the maneuver this same instance converted
 * before it. Nested vigilance messages, speech messages and polylines are handed to
 * ManeuverVigilanceConverter, ManeuverSpeechConverter and PolylineConverter. Because startTime
 * carries over from call to call, maneuvers must pass through one instance in route order; a fresh
 * instance, or an end time lower than the previous one, starts the window at zero again.
 */
package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.maneuver.MITManeuver;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverPredefinedSchemaDetailled;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverPredefinedSchemaSimplified;

public class ManeuverConverter implements BaseInstructionConverter<Maneuver, MITManeuver> {

    /**
     * End time of the last maneuver converted here, used as the start of the next one; 0 before
     * the first call and after a reset.
     */
    private long startTime;
    private ManeuverSpeechConverter maneuverSpeechConverter;

    public ManeuverConverter() {
        startTime = 0;
        maneuverSpeechConverter = new ManeuverSpeechConverter();
    }

    @Override
    public Maneuver convert(MITManeuver item) {
        // Example: end times 30, 60, 20 give windows [0,30] and [30,60], then 20 < 60 resets the
        // start, giving [0,20].
        long currentEndTime = item.getEndTime();
        // end time went back before the previous one: restart from zero
        if (currentEndTime < startTime) {
            startTime = 0;
        }

        // One instance serves both the main and adjacent polyline lists, since it keeps no state.
        PolylineConverter polylineConverter = new PolylineConverter();
        Maneuver maneuver = new Maneuver(
                item.getLatitude(),
                item.getLongitude(),
                item.getStartPreAnnouncementDistance(),
                item.getDisplaySchemaDistance(),
                item.getEndDistance(),
                item.getCoordinateDistance(),
                item.getHideSchemaDistance(),
                new ManeuverVigilanceConverter().convert(item.getVigilanceMessage()),
                item.getAnnouncement(),
                ManeuverPredefinedSchemaDetailled.valueOf(item.getPreDefinedShematId()),
                polylineConverter.convert(item.getMainPolyline()),
                polylineConverter.convert(item.getAdjacentsPolylines()),
                startTime,
                currentEndTime,
                item.getMainDirectionInAction(),
                item.getMainDirectionInVigilance(),
                maneuverSpeechConverter.convert(item.getRestPhaseSpeechMessage()),
                maneuverSpeechConverter.convert(item.getVigilancePhaseSpeechMessage()),
                maneuverSpeechConverter.convert(item.getActionPhaseSpeechMessage()),
                new ManeuverVigilanceConverter().convert(item.getVigilanceMessage3d()),
                item.getAnnouncement3d(),
                ManeuverPredefinedSchemaSimplified.valueOf(item.getSchemaCode3d()));
        // Must run after the Maneuver is built; moving it earlier would give every maneuver a
        // window starting at its own end time.
        startTime = currentEndTime;
        return maneuver;
    }
}
