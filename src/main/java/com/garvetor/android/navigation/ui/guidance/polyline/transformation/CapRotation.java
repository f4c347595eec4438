/*
 * Rotates a whole schema graph about the origin, using an angle taken from the first two points of
 * the main polyline. The angle becomes an android Matrix rotation, and Transformeur applies it to
 * every point. Throughout, latitude is read as x and longitude as y. getAngleRow gives a signed
 * direction that Transformeur.buildArrow also uses.
 */
package com.garvetor.android.navigation.ui.guidance.polyline.transformation;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.Location;

import com.garvetor.android.navigation.ui.guidance.polyline.SchemaGraph;

import java.util.List;

public class CapRotation implements PolylineTransformer {

    /**
     * Get Angle in degree between the row form point1 to point2 and the first parallel
     */
    public static double getAngleRow(Location point1, Location point2) {
        // Latitude difference is x and longitude difference is y, so 0 degrees points along
        // increasing latitude.
        double lc_xOffset = point2.getLatitude() - point1.getLatitude();
        double lc_yOffset = point2.getLongitude() - point1.getLongitude();
        double lc_radius;
        double lc_radians;
        double lc_degree = 0;
        lc_radius = Math.sqrt(lc_xOffset * lc_xOffset + lc_yOffset * lc_yOffset);
        // Coincident points give radius 0, and the method returns 0 instead of dividing by zero.
        // acos covers 0..180 degrees, and the sign of the y offset widens this to -180..180. For
        // example, offset (0, 1) gives 90 and offset (0, -1) gives -90.
        if (lc_radius != 0) {
            lc_radians = Math.acos(lc_xOffset / lc_radius);
            lc_degree = 180 * lc_radians / Math.PI;
            if (lc_yOffset < 0) {
                lc_degree = -lc_degree;
            }
        }
        return lc_degree;
    }

    @Override
    public SchemaGraph applyTransformationToPolyline(SchemaGraph graph, Rect rect, double mainPathWidth) {

        List<Location> locations = graph.getMainPolyLine().getLocationMercator();
        // With fewer than two main points, no rotation is applied and the graph is returned
        // unchanged.
        if (locations.size() >= 2) {
            Location firstPoint = locations.get(0);
            Location secondPoint = locations.get(1);
            Matrix matrix = capTransformation(firstPoint, secondPoint);
            graph = Transformeur.applyMatrixToLocations(matrix, graph);
        }
        return graph;
    }

    /**
     * return a Matrix which take into account the angle of N°1 parallel
     */
    public static Matrix capTransformation(Location locationStart, Location locationEnd) {
        double lc_angle;

        lc_angle = getAngle(locationStart, locationEnd);
        // For example, start (0,0) and end (1,0) give getAngle 180, which is kept because the
        // start latitude is lower. The reversed pair gives -180 - 180 = -360, a full turn.
        lc_angle = locationStart.getLatitude() < locationEnd.getLatitude() ? lc_angle : -lc_angle - 180;

        Matrix matrix = new Matrix();
        // NaN arises when the two points coincide, because getAngle then divides 0 by 0. In that
        // case the matrix stays the identity.
        if (!Double.isNaN(lc_angle)) {
            matrix.setRotate((float) lc_angle);
        }

        return matrix;
    }

    /**
     * get the angel between the parallel and the line between the two points
     *
     * @param locationStart - origin
     * @return angle in degree
     */
    public static double getAngle(Location locationStart, Location locationEnd) {
        double lc_angle;
        double lc_alpha;
        double lc_cos;
        // The distance is Euclidean in raw coordinate units. The cosine uses the longitude
        // difference, so the result lies in 90..270 degrees; a step of +1 in longitude alone gives
        // 0 + 90 = 90.
        double distance = Math.sqrt(Math.pow(locationEnd.getLatitude() - locationStart.getLatitude(), 2) +
                Math.pow(locationEnd.getLongitude() - locationStart.getLongitude(), 2));
        lc_cos = (locationEnd.getLongitude() - locationStart.getLongitude()) / distance;
        lc_alpha = Math.acos(lc_cos);
        lc_angle = 180 * lc_alpha / Math.PI + 90;

        return lc_angle;
    }
}
