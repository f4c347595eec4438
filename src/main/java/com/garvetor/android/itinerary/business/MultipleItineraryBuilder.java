package com.garvetor.android.itinerary.business;

import com.garvetor.android.itinerary.domain.MITGeometry;
import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.itinerary.domain.MITSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads {"itineraries": [{"summary": {…}, "geometry": {…}}, …]} into one MITItinerary each, in
 * order. An itinerary without geometry gets none.
 */
public class MultipleItineraryBuilder implements Builder<List<MITItinerary>> {

    private final List<MITItinerary> itineraries = new ArrayList<>();

    public MultipleItineraryBuilder(final JSONObject jsonObject) throws JSONException {
        JSONArray jsonItineraries = jsonObject.getJSONArray("itineraries");
        for (int i = 0; i < jsonItineraries.length(); i++) {
            JSONObject jsonItinerary = jsonItineraries.getJSONObject(i);
            MITSummary summary = new SummaryBuilder(jsonItinerary.getJSONObject("summary")).build();
            MITGeometry geometry = null;
            JSONObject jsonGeometry = jsonItinerary.optJSONObject("geometry");
            if (jsonGeometry != null) {
                geometry = new GeometryBuilder(jsonGeometry).build();
            }
            itineraries.add(new MITItinerary(geometry, summary));
        }
    }

    @Override
    public List<MITItinerary> build() {
        return itineraries;
    }
}
