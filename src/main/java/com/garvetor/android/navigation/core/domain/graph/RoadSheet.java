package com.garvetor.android.navigation.core.domain.graph;

/**
 * The road sheet of one itinerary: the JSON that the road-sheet page renders.
 */
public class RoadSheet {

    private final String json;

    public RoadSheet(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
