package com.garvetor.android.itinerary.business;

import com.garvetor.android.itinerary.domain.MITRoadSheet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads {"itineraries": [{…}, …]} of a road-sheet request: each itinerary's JSON becomes the road
 * sheet of that itinerary, in order.
 */
public class MultipleRoadSheetBuilder implements Builder<List<MITRoadSheet>> {

    private final List<MITRoadSheet> roadSheets = new ArrayList<>();

    public MultipleRoadSheetBuilder(final JSONObject jsonObject) throws JSONException {
        JSONArray jsonItineraries = jsonObject.getJSONArray("itineraries");
        for (int i = 0; i < jsonItineraries.length(); i++) {
            roadSheets.add(new MITRoadSheet(jsonItineraries.getJSONObject(i).toString()));
        }
    }

    @Override
    public List<MITRoadSheet> build() {
        return roadSheets;
    }
}
