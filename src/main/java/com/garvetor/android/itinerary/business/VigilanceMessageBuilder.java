/*
 * Reads a two-element JSON array, an int at index 0 and a message at index 1, into an
 * MITIVigilanceMessage.
 */
package com.garvetor.android.itinerary.business;

import com.garvetor.android.itinerary.domain.instruction.MITIVigilanceMessage;

import org.json.JSONArray;
import org.json.JSONException;

public class VigilanceMessageBuilder implements Builder<MITIVigilanceMessage> {
    private static final int INDEX_PICTOLD = 0;

    private static final int INDEX_MESSAGE = 1;

    private String message;

    private int pictold;

    public VigilanceMessageBuilder(final JSONArray jsonArray) throws JSONException {
        parseJSONArray(jsonArray);
    }

    private void parseJSONArray(JSONArray jsonArray) throws JSONException {
        pictold = jsonArray.getInt(INDEX_PICTOLD);
        // optString does not throw: a missing element gives an empty string, and the check below
        // maps the text null, in any letter case, to a Java null.
        message = jsonArray.optString(INDEX_MESSAGE);
        if (message.equalsIgnoreCase("null")) {
            message = null;
        }
    }

    @Override
    public MITIVigilanceMessage build() {
        return new MITIVigilanceMessage(pictold, message);
    }
}
