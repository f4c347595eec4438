/*
 * Turns one maneuver's JSON array into an MITDirectionChange. The superclass constructor parses
 * every shared field, and build() only passes them on to the domain constructor.
 */
package com.garvetor.android.itinerary.business.maneuver;

import com.garvetor.android.itinerary.domain.instruction.maneuver.MITDirectionChange;

import org.json.JSONArray;
import org.json.JSONException;

public class DirectionChangeBuilder extends ManeuverBuilder {
    public DirectionChangeBuilder(JSONArray jsonArray) throws JSONException {
        super(jsonArray);
    }

    @Override
    public MITDirectionChange build() {
        // The fields go in the constructor's order, so latitude comes before longitude even though
        // the array stores longitude at index 1 and latitude at 2. A new instance is created on
        // each call, but it shares the same parsed objects and the same adjacent-polyline list.
        return new MITDirectionChange(latitude,
                longitude,
                coordinateDistance,
                endDistance,
                startDistance,
                displaySchemaDistance,
                hideSchemaDistance,
                startPreAnnouncementDistance,
                endTime,
                vigilanceMessage,
                announcement,
                preDefinedShematId,
                mainPolyline,
                adjacentsPolylines,
                mainDirectionInAction,
                mainDirectionInVigilance,
                restPhaseSpeechMessage,
                vigilancePhaseSpeechMessage,
                actionPhaseSpeechMessage,
                vigilanceMessage3d,
                announcement3d,
                schemaCode3d);
    }

}
