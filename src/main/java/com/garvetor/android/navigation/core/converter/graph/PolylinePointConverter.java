/*
 * Maps itinerary points to PolylinePoint objects that carry latitude, longitude and zoom level
 * range.
 */
package com.garvetor.android.navigation.core.converter.graph;

import com.garvetor.android.itinerary.domain.MITPoint;
import com.garvetor.android.navigation.core.converter.AbstractConverter;
import com.garvetor.android.navigation.core.domain.graph.PolylinePoint;

import java.util.ArrayList;
import java.util.List;

public class PolylinePointConverter implements AbstractConverter<MITPoint, PolylinePoint> {
    
   
    /**
     * List overload beside the interface method: it converts each point in order through the
     * single-point convert, and an empty input gives an empty list.
     */
    public List<PolylinePoint> convert(List<MITPoint> mitPolyLinePoints) {
    
        List<PolylinePoint> points = new ArrayList<>();
        for (MITPoint p : mitPolyLinePoints) {
           points.add(convert(p));
        }
        return points;
    }

    public PolylinePoint convert(MITPoint mitPoint) {
        return new PolylinePoint(mitPoint.getLatitude(), mitPoint.getLongitude(), mitPoint.getZoomLevelRange());

    }
}
