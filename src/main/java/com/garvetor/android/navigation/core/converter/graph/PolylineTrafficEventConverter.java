/*
 * Maps traffic event geometries to PolylineTrafficEvent objects that carry their start, end and
 * color values.
 */
package com.garvetor.android.navigation.core.converter.graph;

import com.garvetor.android.itinerary.domain.TrafficEventsGeometry;
import com.garvetor.android.navigation.core.converter.AbstractConverter;
import com.garvetor.android.navigation.core.domain.graph.PolylineTrafficEvent;

import java.util.ArrayList;
import java.util.List;

public class PolylineTrafficEventConverter implements AbstractConverter<TrafficEventsGeometry, PolylineTrafficEvent> {


    /**
     * List overload beside the interface method: each element goes through the single-element
     * convert below with its order kept, and an empty input gives an empty list.
     */
    public List<PolylineTrafficEvent> convert(List<TrafficEventsGeometry> trafficEventsGeometryList) {
        List<PolylineTrafficEvent> events = new ArrayList<>();
        for(TrafficEventsGeometry t : trafficEventsGeometryList) {
            events.add(convert(t));
        }
        return events;
    }

    public PolylineTrafficEvent convert(TrafficEventsGeometry tegpl) {
        return new PolylineTrafficEvent(tegpl.getStart(), tegpl.getEnd(), tegpl.getColor());
    }
}
