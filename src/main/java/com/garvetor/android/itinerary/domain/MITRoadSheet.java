package com.garvetor.android.itinerary.domain;

/**
 * The road sheet of one itinerary, kept as the JSON that the road-sheet page renders.
 */
public class MITRoadSheet {

    private final String json;

    public MITRoadSheet(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
