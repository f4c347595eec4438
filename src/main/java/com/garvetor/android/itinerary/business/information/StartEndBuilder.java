/*
 * Builds an MITStartEnd from an array entry only. After the base fields it reads the city, the
 * address, an int end time and a nested speech message array, in that order.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.business.SpeechMessageBuilder;
import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;
import com.garvetor.android.itinerary.domain.instruction.information.MITStartEnd;

import org.json.JSONArray;
import org.json.JSONException;

public class StartEndBuilder extends InformationBuilder {
    private String city;

    private String address;

    private int endTime;

    private MITSpeechMessage speechMessage;

    public StartEndBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
        parseJSONArray(jsonArray);
    }

    private void parseJSONArray(final JSONArray jsonArray) throws JSONException {
        // getString, getInt and getJSONArray throw JSONException on a missing element. When the
        // builder is created through InstructionsBuilder, that failure is logged and the entry is
        // dropped.
        city = jsonArray.getString(lastIndex++);
        address = jsonArray.getString(lastIndex++);
        endTime = jsonArray.getInt(lastIndex++);
        speechMessage = new SpeechMessageBuilder(jsonArray.getJSONArray(lastIndex++)).build();
    }

    @Override
    public MITStartEnd build() {
        return new MITStartEnd(latitude, longitude, coordinateDistance, endDistance, startDistance,
                vigilanceStartDistance, city, address, endTime, speechMessage);
    }
}
