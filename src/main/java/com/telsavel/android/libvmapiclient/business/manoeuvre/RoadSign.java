/*
 * Parses a road sign panel from a two-element JSON array: a background colour code at index 0 and
 * an array of sign elements at index 1, each element parsed by SignElement.
 */
package com.telsavel.android.libvmapiclient.business.manoeuvre;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RoadSign {

    private static final int INDEX_BG_COLOR_ID = 0;
    private static final int INDEX_SIGN_ELEMENT = 1;

    private final List<SignElement> signElements = new ArrayList<SignElement>();
    private int bgColorId;

    public RoadSign(final JSONArray jsonArray) throws JSONException {
        bgColorId = jsonArray.getInt(INDEX_BG_COLOR_ID);
        // getJSONArray throws JSONException if index 1 is missing or is not an array; an empty
        // array leaves the list empty.
        final JSONArray signElementsArray = jsonArray.getJSONArray(INDEX_SIGN_ELEMENT);
        for (int i = 0; i < signElementsArray.length(); i++) {
            // Each entry must itself be an array; any other entry throws, and the constructor
            // fails without a partly built sign.
            signElements.add(new SignElement(signElementsArray.getJSONArray(i)));
        }
    }

    public void setBgColorId(final int bgColorId) {
        this.bgColorId = bgColorId;
    }

    /**
     * @return The code for the background color's informations/signage panel.
     */
    public int getBgColorId() {
        return bgColorId;
    }

    /**
     * @return The signage element for the informations panel.
     */
    public List<SignElement> getSignElement() {
        // Returns the internal list itself, so changes made by a caller alter this sign.
        return signElements;
    }
}
