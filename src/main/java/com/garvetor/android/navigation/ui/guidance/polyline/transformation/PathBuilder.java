/*
 * Turns a Maneuver into drawable Paths. It decodes the main and adjacent polylines into a
 * SchemaGraph and passes the graph through an ordered list of PolylineTransformer steps, each
 * returning the graph for the next. It then converts the main line, the arrow and the merged
 * adjacent lines into PathPolyLine objects gathered in a SchemaPath.
 */
package com.garvetor.android.navigation.ui.guidance.polyline.transformation;

import android.graphics.Rect;
import android.location.Location;

import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.Polyline;
import com.garvetor.android.navigation.ui.guidance.polyline.MercatorPolyline;
import com.garvetor.android.navigation.ui.guidance.polyline.PathPolyLine;
import com.garvetor.android.navigation.ui.guidance.polyline.SchemaGraph;
import com.garvetor.android.navigation.ui.guidance.polyline.SchemaPath;

import java.util.ArrayList;
import java.util.List;

public class PathBuilder {

    public static SchemaPath buidSchemaPath(Maneuver maneuver, Rect destRect, double mainPathWidth) {

        // The order of steps matters. The schema is centered on the origin, rotated about it and
        // scaled to fit. The arrow is then added in scaled units from mainPathWidth. Re-centering
        // and re-scaling follow so the arrow falls inside the bounds, and the last step moves
        // everything into destRect.
        ArrayList<PolylineTransformer> transformations = new ArrayList<>();
        transformations.add(new OriginTranslation());
        transformations.add(new CapRotation());
        transformations.add(new LocationScalator());
        transformations.add(new ArrowCreator());
        transformations.add(new OriginTranslation());
        transformations.add(new LocationScalator());
        transformations.add(new DestinationTranslation());

        SchemaGraph graph = buildSchemaGraph(maneuver);
        for (PolylineTransformer transformation : transformations) {
            graph = transformation.applyTransformationToPolyline(graph, destRect, mainPathWidth);
        }

        SchemaPath schemaPath = new SchemaPath();
        PathPolyLine mainPath = getPath(graph.getMainPolyLine());
        // getArrow is set at this point, because ArrowCreator always stores a non-null polyline.
        // Closing joins the arrow outline into a shape.
        PathPolyLine arrowPath = getClosedPath(graph.getArrow());

        schemaPath.setMainPath(mainPath);
        schemaPath.setArrwoPath(arrowPath);
        // Merging runs after the transformations, so the distanceTo test in
        // concatenateNewPolyInExistingPolylines works on transformed values still stored as
        // latitude and longitude.
        List<MercatorPolyline> concatened = getConcatenedPoly(graph.getAdjacentPolyLine());
        for (MercatorPolyline polyLine : concatened) {
            PathPolyLine pathPoly = getPath(polyLine);
            schemaPath.addAdjacentPath(pathPoly);
        }
        return schemaPath;
    }

    private static SchemaGraph buildSchemaGraph(Maneuver maneuver) {

        Polyline mainSchema = maneuver.getMainPolyline();
        SchemaGraph graph = new SchemaGraph();

        // The main line's importance is left at 0; only adjacent lines get one, taken from their
        // size.
        MercatorPolyline mainLine = new MercatorPolyline(mainSchema.getEncodedPolyline());
        graph.setMainPolyLine(mainLine);

        List<Polyline> polylines = maneuver.getAdjacentPolylines();
        for (Polyline polyline : polylines) {
            int size = polyline.getSize();
            MercatorPolyline line = new MercatorPolyline(polyline.getEncodedPolyline());
            line.setImportance(size);
            graph.addAdjacentSchema(line);
        }
        return graph;
    }

    public static PathPolyLine getPath(MercatorPolyline polyline) {
        PathPolyLine path = new PathPolyLine();
        List<Location> poList = polyline.getLocationMercator();
        path.setImpportance(polyline.getImportance());
        path.reset();
        // Path x is the longitude and y is the latitude. The list must hold at least one point,
        // because get(0) is read first. The first point is passed to moveTo and then again to
        // lineTo, which adds a zero-length segment.
        path.moveTo((float) poList.get(0).getLongitude(), (float) poList.get(0).getLatitude());
        for (Location location : poList) {
            path.lineTo((float) location.getLongitude(), (float) location.getLatitude());
        }
        return path;
    }

    public static PathPolyLine getClosedPath(MercatorPolyline polyline) {
        PathPolyLine path = getPath(polyline);
        path.close();
        return path;
    }

    public static List<MercatorPolyline> getConcatenedPoly(List<MercatorPolyline> polylines) {
        ArrayList<MercatorPolyline> result = new ArrayList<>();
        // Lines are taken in input order, and each one either extends an earlier result line or
        // starts a new one. If A ends where B starts and both have importance 2, the result is
        // [A+B]; with B listed before A they stay apart, since only an existing end and a new
        // start are compared.
        for (MercatorPolyline poly : polylines) {
            boolean added = concatenateNewPolyInExistingPolylines(result, poly);
            if (!added) {
                result.add(poly);
            }
        }
        return result;
    }

    public static boolean concatenateNewPolyInExistingPolylines(ArrayList<MercatorPolyline> result, MercatorPolyline poly) {
        boolean added = false;
        for (MercatorPolyline resPoly : result) {
            // A join needs the existing line's last point to lie under 5 by Location.distanceTo
            // from the new line's first point, and the two importance values must be equal. The
            // first match wins. addAll appends to resPoly's own list, which modifies the input
            // polyline in place and keeps the joining point twice.
            if (resPoly.getLocationMercator().size() > 0
                    && poly.getLocationMercator().size() > 0
                    && resPoly.getLocationMercator().get(resPoly.getLocationMercator().size() - 1).distanceTo(poly.getLocationMercator().get(0)) < 5
                    && resPoly.getImportance() == poly.getImportance()) {
                resPoly.getLocationMercator().addAll(poly.getLocationMercator());
                added = true;
                break;
            }
        }
        return added;
    }
}
