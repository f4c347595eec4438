/*
 * Builds an MITRadar from the base fields, the priority and a speech message.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.business.SpeechMessageBuilder;
import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;
import com.garvetor.android.itinerary.domain.instruction.information.MITRadar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadarBuilder extends PrioritizedInformationBuilder {
    private MITSpeechMessage speechMessage;

    public RadarBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
        parseJSONArray(jsonArray);
    }

    public RadarBuilder(final JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        parseJSONObject(jsonObject);
    }

    /**
     * Empty, so a radar built from a JSON object has a null speech message.
     */
    private void parseJSONObject(final JSONObject jsonObject) {
    }

    private void parseJSONArray(final JSONArray jsonArray) throws JSONException {
        // The element after the priority must itself be a JSON array; it is handed to
        // SpeechMessageBuilder, and getJSONArray throws JSONException if it is absent or not an
        // array.
        speechMessage = new SpeechMessageBuilder(jsonArray.getJSONArray(lastIndex++)).build();
    }

    @Override
    public MITRadar build() {
        return new MITRadar(latitude, longitude, coordinateDistance, endDistance, startDistance, vigilanceStartDistance,
                priority, speechMessage);
    }
}
