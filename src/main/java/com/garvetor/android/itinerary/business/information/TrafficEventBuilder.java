/*
 * Builds an MITTrafficEvent from the base fields, the priority, an event category and code, and a
 * description. Array entries also supply a speech message.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.business.SpeechMessageBuilder;
import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;
import com.garvetor.android.itinerary.domain.instruction.information.MITTrafficEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficEventBuilder extends PrioritizedInformationBuilder {
    private int eventCategory;

    private int eventCode;

    private String description;

    private MITSpeechMessage speechMessage;

    public TrafficEventBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
        parseJSONArray(jsonArray);
    }

    public TrafficEventBuilder(final JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        parseJSONObject(jsonObject);
    }

    private void parseJSONObject(final JSONObject jsonObject) throws JSONException {
        // The object keys are abbreviated as eventCat and desc, alongside eventCode.
        eventCategory = jsonObject.getInt("eventCat");
        eventCode = jsonObject.getInt("eventCode");
        description = jsonObject.getString("desc");
        // Object entries carry no speech message, so it is set to null explicitly.
        this.speechMessage = null;
    }

    private void parseJSONArray(final JSONArray jsonArray) throws JSONException {
        // After the priority, the array holds the category, the code, the description and then a
        // nested speech message array. With lastIndex at 4, these are elements 4 to 7, leaving
        // lastIndex at 8.
        eventCategory = jsonArray.getInt(lastIndex++);
        eventCode = jsonArray.getInt(lastIndex++);
        description = jsonArray.getString(lastIndex++);
        this.speechMessage = new SpeechMessageBuilder(jsonArray.getJSONArray(lastIndex++)).build();
    }

    @Override
    public MITTrafficEvent build() {
        return new MITTrafficEvent(latitude, longitude, coordinateDistance, endDistance, startDistance,
                vigilanceStartDistance, priority, eventCategory, eventCode, description, speechMessage);
    }
}
