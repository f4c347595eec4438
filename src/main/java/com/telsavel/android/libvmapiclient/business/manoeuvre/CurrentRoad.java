/*
 * Parses a two-element JSON array into a road record: element 0 is a start distance and element 1
 * is a nested array that SignElement parses on its own.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

public class CurrentRoad {

    private static final int INDEX_SIGN_ELEMENT = 1;
    private static final int INDEX_START_DIST = 0;
    private double startDist;
    /**
     * Starts as an empty SignElement, so an instance built with the no-argument constructor still
     * returns a non-null sign element.
     */
    private SignElement signElement = new SignElement();

    public CurrentRoad() {
        super();

    }

    public CurrentRoad(final JSONArray jsonArray) throws JSONException {
        this();
        startDist = jsonArray.getDouble(INDEX_START_DIST);
        signElement = new SignElement(jsonArray.getJSONArray(INDEX_SIGN_ELEMENT));
    }

    /**
     * @return The start distance since the moment from origin.
     */
    public double getStartDist() {
        return startDist;
    }

    public SignElement getSignElement() {
        return signElement;
    }
}
