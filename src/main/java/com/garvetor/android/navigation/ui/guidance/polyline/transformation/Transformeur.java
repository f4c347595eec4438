/*
 * Provides the geometry shared by the transformation steps. applyMatrixToLocations maps every
 * point of the main, adjacent and arrow polylines through an android Matrix and builds a new
 * SchemaGraph from new polylines and Locations, leaving the input graph untouched. buildArrow
 * derives a closed four-point outline at the end of the main line using CapRotation.getAngleRow
 * and findLocation. Latitude is fed to the matrix as x and longitude as y.
 */
package com.garvetor.android.navigation.ui.guidance.polyline.transformation;

import android.graphics.Matrix;
import android.location.Location;

import com.garvetor.android.navigation.core.utils.LocationUtils;
import com.garvetor.android.navigation.ui.guidance.polyline.MercatorPolyline;
import com.garvetor.android.navigation.ui.guidance.polyline.SchemaGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provide methods to convert all shape in a given schema
 */

public class Transformeur {

    /**
     * Apply given matrix to location in a SchemaGraph
     */
    public static SchemaGraph applyMatrixToLocations(Matrix matrix, SchemaGraph schemaGraph) {
        // The adjacent list and the main polyline are used without null checks, so both must be
        // set.
        List<MercatorPolyline> adjacens = schemaGraph.getAdjacentPolyLine();
        MercatorPolyline mainPolyLine = schemaGraph.getMainPolyLine();
        MercatorPolyline arrowPolyLine = schemaGraph.getArrow();

        MercatorPolyline newmainLine = applyMatrixToLocations(matrix, mainPolyLine);

        List<MercatorPolyline> adjacentResult = new ArrayList<>();
        for (MercatorPolyline polyLine : adjacens) {
            MercatorPolyline adjacentItem = applyMatrixToLocations(matrix, polyLine);
            adjacentResult.add(adjacentItem);
        }

        SchemaGraph result = new SchemaGraph();
        result.setMainPolyLine(newmainLine);
        // Only the arrow is optional; when it is absent, the result's arrow stays null.
        if (arrowPolyLine != null) {
            MercatorPolyline newarrowPolyLine = applyMatrixToLocations(matrix, arrowPolyLine);
            result.setArrow(newarrowPolyLine);
        }

        result.setAdjacentPolyLine(adjacentResult);
        return result;
    }

    /**
     * Apply given matrix to polyLine
     *
     * @param matrix   - matrix used to apply all transformation
     */
    private static MercatorPolyline applyMatrixToLocations(Matrix matrix, MercatorPolyline polyLine) {
        List<Location> locations = polyLine.getLocationMercator();
        List<Location> result = new ArrayList<>();
        // Points are packed as interleaved x,y pairs, the layout Matrix.mapPoints expects, so two
        // points give arrays of length 4. Casting to float loses precision from the double
        // coordinates.
        float[] dest = new float[locations.size() * 2];
        float[] source = new float[locations.size() * 2];
        for (int i = 0; i < locations.size(); i++) {
            source[2 * i] = (float) locations.get(i).getLatitude();
            source[2 * i + 1] = (float) locations.get(i).getLongitude();
        }
        matrix.mapPoints(dest, source);
        for (int i = 0; i < locations.size(); i++) {
            Location location = new Location(LocationUtils.LOCATION_FOR_COMPUTATION);
            location.setLatitude(dest[2 * i]);
            location.setLongitude(dest[2 * i + 1]);
            result.add(location);
        }
        MercatorPolyline line = new MercatorPolyline();
        line.setLocationMercator(result);
        // Importance is copied so that later merging by importance still matches lines after each
        // transformation.
        line.setImportance(polyLine.getImportance());
        return line;
    }

    /**
     * @return an isoceles triangle which match behind the destination point
     */
    public static MercatorPolyline buildArrow(MercatorPolyline polyLine, double mainPathWidth) {
        List<Location> locations = polyLine.getLocationMercator();
        List<Location> result = new ArrayList<>();


        int size = locations.size();
        if (size >= 2) {

            Location lastPoint = locations.get(size - 1);
            Location antLastPoint = locations.get(size - 2);


            // The bearing follows the direction of the last segment, in degrees, with 0 along
            // increasing latitude.
            double bearing = CapRotation.getAngleRow(antLastPoint, lastPoint);

            // With width 3: bottom sits 2 behind the last point, the sides stand 3.9 out on each
            // side of bottom, and top lies 4.5 ahead of bottom, which puts the tip 2.5 past the
            // last point. A negative radius moves against the bearing.
            Location bottom = findLocation(lastPoint, -mainPathWidth / 1.5, bearing);
            Location left = findLocation(bottom, 1.3 * mainPathWidth, bearing + 90);
            Location top = findLocation(bottom, 1.5 * mainPathWidth, bearing);
            Location right = findLocation(bottom, 1.3 * mainPathWidth, bearing - 90);


            result.add(bottom);
            result.add(left);
            result.add(top);
            result.add(right);
            // Repeating bottom closes the outline in the point list, and getClosedPath also closes
            // the Path.
            result.add(bottom);


            MercatorPolyline line = new MercatorPolyline();
            line.setLocationMercator(result);
            return line;
        }
        // With fewer than two points, the input polyline object itself is returned, not a new one.
        return polyLine;
    }

    /**
     * find location at specifying angle and distance in Mercator space
     *
     * @param location start
     * @param angle    in degree
     */
    public static Location findLocation(Location location, double radius, double angle) {
        // The cosine offset goes to latitude and the sine offset to longitude, the same axes as
        // getAngleRow, so an angle from that method moves along the segment. Angle 90 with radius
        // 2 adds 2 to longitude only.
        final double lcRadian = Math.PI * angle / 180.0;
        double lcCos = Math.cos(lcRadian);
        double lcSin = Math.sin(lcRadian);
        double lcX = lcCos * radius;
        double lcY = lcSin * radius;
        Location result = new Location(LocationUtils.LOCATION_FOR_COMPUTATION);
        result.setLatitude(location.getLatitude() + lcX);
        result.setLongitude(location.getLongitude() + lcY);
        return result;
    }
}
