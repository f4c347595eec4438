package com.garvetor.android.itinerary.business;

import android.location.Location;

import com.garvetor.android.itinerary.domain.MITPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an encoded polyline (the variable-length base-64 encoding of coordinate deltas, latitude
 * first) whose coordinates were multiplied by the given precision (1e5 for route geometries, 1e6
 * for maneuver schemas), with its optional encoded zoom levels (one character a point, level + 63).
 */
public class PolylineDecoder {

    private final double precision;

    public PolylineDecoder(int precision) {
        this.precision = precision;
    }

    /**
     * @return the points in order, each with its zoom level range and its curvilinear abscissa:
     * the distance in metres along the line from the first point.
     */
    public List<MITPoint> parsePolylineAndItsAbscicesCurviligne(String encodedPolyline, String encodedLevels) {
        List<MITPoint> points = new ArrayList<>();
        if (encodedPolyline == null) {
            return points;
        }
        int index = 0;
        int length = encodedPolyline.length();
        long latitude = 0;
        long longitude = 0;
        double distance = 0;
        MITPoint previous = null;
        float[] results = new float[1];
        while (index < length) {
            long[] value = new long[1];
            index = decodeValue(encodedPolyline, index, value);
            latitude += value[0];
            if (index >= length) {
                break;
            }
            index = decodeValue(encodedPolyline, index, value);
            longitude += value[0];

            int pointIndex = points.size();
            int level = 0;
            if (encodedLevels != null && pointIndex < encodedLevels.length()) {
                level = encodedLevels.charAt(pointIndex) - 63;
            }
            MITPoint point = new MITPoint(latitude / precision, longitude / precision, level);
            if (previous != null) {
                Location.distanceBetween(previous.getLatitude(), previous.getLongitude(),
                        point.getLatitude(), point.getLongitude(), results);
                distance += results[0];
            }
            point.setDistAtCoord(distance);
            points.add(point);
            previous = point;
        }
        return points;
    }

    private static int decodeValue(String encoded, int index, long[] value) {
        long result = 0;
        int shift = 0;
        int b;
        do {
            b = encoded.charAt(index++) - 63;
            result |= (long) (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20 && index < encoded.length());
        value[0] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
        return index;
    }
}
