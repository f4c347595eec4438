/*
 * Computes axis-aligned bounding boxes over schema points, with X taken from latitude and Y from
 * longitude. boundinBoxForSchema starts from the main polyline's box, then widens it with each
 * adjacent box and with the arrow's box. The main RectBound object serves as the accumulator.
 */
package com.garvetor.android.navigation.ui.guidance.polyline.transformation;

import android.location.Location;

import com.garvetor.android.navigation.ui.guidance.polyline.MercatorPolyline;
import com.garvetor.android.navigation.ui.guidance.polyline.RectBound;
import com.garvetor.android.navigation.ui.guidance.polyline.SchemaGraph;

import java.util.List;

public class RectBuilder {

    /**
     * Construct bounding box for MercatorPolyline schema
     */
    public static RectBound boundinBoxForSchema(SchemaGraph schema) {
        RectBound mainBound = boundinBoxForPoints(schema.getMainPolyLine());
        // A null adjacent list is skipped. An empty adjacent polyline yields a box that was never
        // seeded from a point, so its values come from RectBound's initial state and still enter
        // the min/max.
        if (schema.getAdjacentPolyLine() != null) {
            for (MercatorPolyline polyLine : schema.getAdjacentPolyLine()) {
                RectBound rect = boundinBoxForPoints(polyLine);
                double minX = Math.min(mainBound.getMinX(), rect.getMinX());
                double minY = Math.min(mainBound.getMinY(), rect.getMinY());
                double maxX = Math.max(mainBound.getMaxX(), rect.getMaxX());
                double maxY = Math.max(mainBound.getMaxY(), rect.getMaxY());
                mainBound.set(minX, minY, maxX, maxY);
            }
        }
        // The arrow is null until ArrowCreator runs, so the first OriginTranslation and
        // LocationScalator bound only the main and adjacent lines.
        if (schema.getArrow() != null) {
            RectBound rect = boundinBoxForPoints(schema.getArrow());
            double minX = Math.min(mainBound.getMinX(), rect.getMinX());
            double minY = Math.min(mainBound.getMinY(), rect.getMinY());
            double maxX = Math.max(mainBound.getMaxX(), rect.getMaxX());
            double maxY = Math.max(mainBound.getMaxY(), rect.getMaxY());
            mainBound.set(minX, minY, maxX, maxY);
        }
        return mainBound;
    }

    /**
     * Construct bounding box for simple polyLine
     */
    public static RectBound boundinBoxForPoints(MercatorPolyline polyLine) {
        List<Location> list = polyLine.getLocationMercator();
        RectBound rect = new RectBound();
        // Seeding from the first point lets the loop work without sentinel values; revisiting that
        // point changes nothing. Points (2,5) and (4,1) give minX 2, maxX 4, minY 1, maxY 5.
        if (!list.isEmpty()) {
            Location location = list.get(0);
            rect.setMinX(location.getLatitude());
            rect.setMinY(location.getLongitude());
            rect.setMaxX(location.getLatitude());
            rect.setMaxY(location.getLongitude());
        }
        for (Location point : list) {
            rect.setMinX(Math.min(point.getLatitude(), rect.getMinX()));
            rect.setMinY(Math.min(point.getLongitude(), rect.getMinY()));
            rect.setMaxX(Math.max(point.getLatitude(), rect.getMaxX()));
            rect.setMaxY(Math.max(point.getLongitude(), rect.getMaxY()));
        }
        return rect;
    }
}
