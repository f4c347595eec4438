/*
 * Turns a geometry's point list into consecutive Segment objects. Each segment holds start and end
 * Locations that both carry the bearing from start to end, plus the distance recorded at the start
 * point. Neighbouring points are paired in order, so N points give N minus one segments.
 */
package com.garvetor.android.navigation.core.converter.graph;

import android.location.Location;

import com.garvetor.android.itinerary.domain.MITGeometry;
import com.garvetor.android.itinerary.domain.MITPoint;
import com.garvetor.android.navigation.core.converter.AbstractConverter;
import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class GeometryConverter implements AbstractConverter<MITGeometry,List<Segment>> {

    /**
     * False for a null geometry, a null point list or an empty one; convert then returns an empty
     * list.
     */
    private boolean geometryHavePoint(MITGeometry input) {
        return input != null && input.getPoints() != null && !input.getPoints().isEmpty();
    }

    @Override
    public List<Segment> convert(MITGeometry input) {
        List<Segment> segments = new ArrayList<>();

        if(geometryHavePoint(input)) {

            List<MITPoint> points = input.getPoints();
            if(points.size() >= 2) {
                // Example: points A, B, C give segments A to B and B to C, carrying the
                // distance-at-coordinate values of A and B; a single point gives no segment.
                for (int i = 0; i < points.size() - 1; i++) {
                    MITPoint start = points.get(i);
                    MITPoint end = points.get(i + 1);
                    Segment segment = createSegment(start, end, points.get(i).getDistAtCoord());
                    segments.add(segment);
                }
            }
        }
        return segments;
    }

    private Segment createSegment(MITPoint start, MITPoint end, double distAtStartCoord) {
        // These first two Locations only feed the bearing computation; the Segment gets its own
        // Locations, built below.
        Location startLocation = new Location(LocationUtils.LOCATION_FOR_COMPUTATION);
        startLocation.setLatitude(start.getLatitude());
        startLocation.setLongitude(start.getLongitude());
        Location endLocation = new Location(LocationUtils.LOCATION_FOR_COMPUTATION);
        endLocation.setLatitude(end.getLatitude());
        endLocation.setLongitude(end.getLongitude());

        double computedBearing =  LocationUtils.calculateBearing(startLocation, endLocation);
        LocationUtils.calculcateLength(startLocation, endLocation);

        Location startCompleteLocation = new Location(LocationUtils.LOCATION_FOR_COMPUTATION);
        startCompleteLocation.setLatitude(start.getLatitude());
        startCompleteLocation.setLongitude(start.getLongitude());
        // Location stores bearing as a float, so the double is narrowed; both ends of the segment
        // get the same start-to-end bearing.
        startCompleteLocation.setBearing(new Double(computedBearing).floatValue());

        Location endCompleteLocation = new Location(LocationUtils.LOCATION_FOR_COMPUTATION);
        endCompleteLocation.setLatitude(end.getLatitude());
        endCompleteLocation.setLongitude(end.getLongitude());
        endCompleteLocation.setBearing(new Double(computedBearing).floatValue());

        return new Segment(startCompleteLocation, endCompleteLocation, distAtStartCoord);
    }
}
