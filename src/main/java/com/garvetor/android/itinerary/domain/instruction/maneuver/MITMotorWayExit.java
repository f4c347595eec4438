/*
 * Extends the maneuver value object with one exit text: the constructor forwards all other
 * arguments unchanged to MITManeuver, and equals, hashCode and toString extend the parent's
 * results with that text.
 */
package com.garvetor.android.itinerary.domain.instruction.maneuver;

import com.garvetor.android.itinerary.domain.instruction.MITIVigilanceMessage;
import com.garvetor.android.itinerary.domain.instruction.MITPolyline;
import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;

import java.util.List;

public class MITMotorWayExit extends MITManeuver {

    private String exitString;


    public MITMotorWayExit(double latitude, double longitude, double altitude, double speed,
                           double heading, double displaySchemaDistance, double hideSchemaDistance,
                           double startPreAnnouncementDistance, long endTime,
                           MITIVigilanceMessage vigilanceMessage, String announcement,
                           int preDefinedShematId, MITPolyline mainPolyline,
                           List<MITPolyline> adjacentsPolylines, String mainDirectionInAction,
                           String mainDirectionInVigilance,
                           MITSpeechMessage restPhaseSpeechMessage,
                           MITSpeechMessage vigilancePhaseSpeechMessage,
                           MITSpeechMessage actionPhaseSpeechMessage,
                           MITIVigilanceMessage vigilanceMessage3d, String announcement3d,
                           int schemaCode3d, String exitString) {

        // Arguments pass through in the parent's own order, and the parent supplies its fixed -1.0
        // base value, so this class adds no position data of its own.
        super(latitude, longitude, altitude, speed, heading, displaySchemaDistance,
              hideSchemaDistance, startPreAnnouncementDistance, endTime, vigilanceMessage,
              announcement, preDefinedShematId, mainPolyline, adjacentsPolylines,
              mainDirectionInAction, mainDirectionInVigilance, restPhaseSpeechMessage,
              vigilancePhaseSpeechMessage, actionPhaseSpeechMessage, vigilanceMessage3d,
              announcement3d, schemaCode3d);
        this.exitString = exitString;
    }

    public String getExitString() {
        return exitString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Repeating the getClass test means an exit never equals a plain MITManeuver, and
        // super.equals then compares all the parent fields before the exit text is checked.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MITMotorWayExit that = (MITMotorWayExit) o;

        return exitString != null ? exitString.equals(that.exitString) : that.exitString == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the exit text into the parent hash with the same 31 multiplier, with 0 standing
        // for a null text.
        result = 31 * result + (exitString != null ? exitString.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The exit part follows the parent's closing brace with no separator, and the prefix still
        // reads MITManeuver, e.g. MITManeuver{...schemaCode3d=2}exitString='12'.
        return super.toString() +
               "exitString='" + exitString + '\'';
    }
}
