/*
 * Reads the shared maneuver fields out of a positional JSON array. The constructor fills every
 * protected field by index, so each subclass constructor that calls super starts with them
 * populated. Subclasses can read more indexes and return their concrete maneuver from build().
 * Nested parts are delegated: vigilance and speech messages to their builders, and polylines to
 * PolylineBuilder. Missing optional elements reach those builders as null, while required indexes
 * throw JSONException and stop construction.
 */
package com.garvetor.android.itinerary.business.maneuver;

import static com.garvetor.android.itinerary.domain.Constant.NULL_AS_STRING;

import com.garvetor.android.itinerary.business.Builder;
import com.garvetor.android.itinerary.business.PolylineBuilder;
import com.garvetor.android.itinerary.business.SpeechMessageBuilder;
import com.garvetor.android.itinerary.business.VigilanceMessageBuilder;
import com.garvetor.android.itinerary.domain.instruction.MITIVigilanceMessage;
import com.garvetor.android.itinerary.domain.instruction.MITPolyline;
import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;
import com.garvetor.android.itinerary.domain.instruction.maneuver.MITManeuver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builder class to build any MITManeuver Object from a jsonArray
 */

public abstract class ManeuverBuilder implements Builder<MITManeuver> {

    /**
     * Each field is set once from a fixed array index during construction; the parser does not
     * read index 0.
     */
    protected double longitude;
    protected double latitude;
    protected double coordinateDistance;
    protected double endDistance;
    protected double startDistance;
    protected double displaySchemaDistance;
    protected double hideSchemaDistance;
    protected double startPreAnnouncementDistance;
    protected long endTime;
    protected MITIVigilanceMessage vigilanceMessage;
    protected String announcement;
    protected int preDefinedShematId;
    protected MITPolyline mainPolyline;
    /**
     * Starts empty and only gains entries from index 15. A maneuver with no adjacent polylines
     * therefore keeps an empty list rather than null.
     */
    protected List<MITPolyline> adjacentsPolylines = new ArrayList<>();
    protected String mainDirectionInAction;
    protected String mainDirectionInVigilance;
    protected MITSpeechMessage restPhaseSpeechMessage;
    protected MITSpeechMessage vigilancePhaseSpeechMessage;
    protected MITSpeechMessage actionPhaseSpeechMessage;
    protected MITIVigilanceMessage vigilanceMessage3d;
    protected String announcement3d;
    protected int schemaCode3d;


    /**
     * Parsing happens here, before any subclass constructor body runs. A malformed array fails
     * construction and leaves no partly built object.
     */
    public ManeuverBuilder(JSONArray jsonObject) throws JSONException {
        parseJSONArray(jsonObject);
    }


    /**
     * The string "null" read for the announcement and the main directions is turned back into null here.
     *
     * @param jManeuver
     * @throws JSONException
     */
    private void parseJSONArray(JSONArray jManeuver) throws JSONException {
        // getDouble and getLong throw JSONException when the index is missing or not numeric, so
        // indexes 1 through 9 are mandatory.
        longitude = jManeuver.getDouble(1);
        latitude = jManeuver.getDouble(2);
        coordinateDistance = jManeuver.getDouble(3);
        endDistance = jManeuver.getDouble(4);
        startDistance = jManeuver.getDouble(5);
        displaySchemaDistance = jManeuver.getDouble(6);
        hideSchemaDistance = jManeuver.getDouble(7);
        startPreAnnouncementDistance = jManeuver.getDouble(8);
        endTime = jManeuver.getLong(9);
        jManeuver.optJSONArray(10);
        // optJSONArray returns null for a missing or non-array element, and that null is handed to
        // the message builder as is.
        vigilanceMessage = new VigilanceMessageBuilder(jManeuver.optJSONArray(11)).build();

        // optString gives an empty string for a missing element, so only an explicit "null" text
        // (in any letter case) becomes a Java null.
        announcement = jManeuver.optString(12);
        if (NULL_AS_STRING.equalsIgnoreCase(announcement)) {
            announcement = null;
        }

        // Index 13 must hold an int, or the whole maneuver fails.
        preDefinedShematId = jManeuver.getInt(13);

        // The main polyline at index 14 is required as a string, while the adjacent ones below are
        // read from arrays.
        mainPolyline = new PolylineBuilder(jManeuver.getString(14)).build();
        JSONArray adjacentPolylinesJsonArray = jManeuver.optJSONArray(15);
        if (adjacentPolylinesJsonArray != null) {
            int size = adjacentPolylinesJsonArray.length();
            for (int i = 0; i < size; i++) {
                // Entries that are not arrays are skipped silently, so the list can be shorter
                // than the JSON array.
                JSONArray adjacentPolyline = adjacentPolylinesJsonArray.optJSONArray(i);
                if (adjacentPolyline != null) {
                    adjacentsPolylines.add(new PolylineBuilder(adjacentPolyline).build());
                }
            }
        }
        mainDirectionInAction = jManeuver.optString(16);
        if (NULL_AS_STRING.equalsIgnoreCase(mainDirectionInAction)) {
            mainDirectionInAction = null;
        }

        mainDirectionInVigilance = jManeuver.optString(17);
        if (NULL_AS_STRING.equalsIgnoreCase(mainDirectionInVigilance)) {
            mainDirectionInVigilance = null;
        }

        restPhaseSpeechMessage = new SpeechMessageBuilder(jManeuver.optJSONArray(18)).build();
        vigilancePhaseSpeechMessage = new SpeechMessageBuilder(jManeuver.optJSONArray(19)).build();
        actionPhaseSpeechMessage = new SpeechMessageBuilder(jManeuver.optJSONArray(20)).build();
        vigilanceMessage3d = new VigilanceMessageBuilder(jManeuver.optJSONArray(21)).build();
        announcement3d = jManeuver.optString(22);
        // Index 23 is required, which makes 23 the minimum last index of a valid maneuver array.
        schemaCode3d = jManeuver.getInt(23);

    }

    /**
     * Returns null in this class; DirectionChangeBuilder and MotorWayExitBuilder override it to
     * return their maneuver type.
     */
    @Override
    public MITManeuver build() {
        return null;
    }
}
