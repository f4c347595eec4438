package com.garvetor.android.itinerary.business.maneuver;

import com.garvetor.android.itinerary.domain.instruction.maneuver.MITMotorWayExit;

import org.json.JSONArray;
import org.json.JSONException;

public class MotorWayExitBuilder extends ManeuverBuilder {
    private String exitString;

    public MotorWayExitBuilder(JSONArray jsonArray) throws JSONException {
        super(jsonArray);
        // Runs after super, so the shared fields are already parsed. The exit text comes from
        // index 24, just after schemaCode3d at 23; it is empty when that element is absent.
        exitString = jsonArray.optString(24);
    }

    @Override
    public MITMotorWayExit build() {
        return new MITMotorWayExit(latitude,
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
                schemaCode3d,
                exitString);
    }
}
