package com.garvetor.android.itinerary.business;

import com.garvetor.android.itinerary.domain.MITGeometry;
import com.garvetor.android.itinerary.domain.MITPoint;
import com.garvetor.android.itinerary.domain.TrafficEventsGeometry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a geometry: {"polyline": encoded line (precision 1e5), "zoomLevels": encoded levels,
 * "trafficEventsGeometries": [{"start", "end", "color"}, …]}. The points are decoded from the
 * polyline, each with its distance from the start.
 */
public class GeometryBuilder implements Builder<MITGeometry> {

    private static final int PRECISION = 100000;

    private final String polyline;

    private final String zoomLevels;

    private final List<MITPoint> points;

    private final List<TrafficEventsGeometry> trafficEventsGeometries = new ArrayList<>();

    public GeometryBuilder(final JSONObject jsonObject) throws JSONException {
        polyline = jsonObject.getString("polyline");
        zoomLevels = jsonObject.optString("zoomLevels", null);
        points = new PolylineDecoder(PRECISION).parsePolylineAndItsAbscicesCurviligne(polyline, zoomLevels);
        JSONArray jsonTrafficEvents = jsonObject.optJSONArray("trafficEventsGeometries");
        if (jsonTrafficEvents != null) {
            for (int i = 0; i < jsonTrafficEvents.length(); i++) {
                JSONObject jsonTrafficEvent = jsonTrafficEvents.getJSONObject(i);
                trafficEventsGeometries.add(new TrafficEventsGeometry(jsonTrafficEvent.getInt("start"),
                        jsonTrafficEvent.getInt("end"), jsonTrafficEvent.getInt("color")));
            }
        }
    }

    @Override
    public MITGeometry build() {
        return new MITGeometry(points, polyline, zoomLevels, trafficEventsGeometries);
    }
}
