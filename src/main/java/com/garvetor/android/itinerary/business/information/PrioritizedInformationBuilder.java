/*
 * Adds an int priority to the base information fields, taken from the priority key of an object
 * entry or from the next array element.
 */
package com.garvetor.android.itinerary.business.information;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrioritizedInformationBuilder extends InformationBuilder {
    protected int priority;

    public PrioritizedInformationBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
        parseJSONArray(jsonArray);
    }

    public PrioritizedInformationBuilder(final JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        parseJSONObject(jsonObject);
    }

    private void parseJSONObject(final JSONObject jsonObject) throws JSONException {
        this.priority = jsonObject.getInt("priority");
    }

    /**
     * Private, so a subclass's own parseJSONArray does not replace it; subclass fields are read
     * from the elements after the priority.
     */
    private void parseJSONArray(final JSONArray jsonArray) throws JSONException {
        this.priority = jsonArray.getInt(lastIndex++);
    }
}
