/*
 * Adds an arrow to the graph at the end of its main polyline through Transformeur.buildArrow,
 * sized from mainPathWidth. The rect is ignored, and the same graph object is returned.
 */
package com.garvetor.android.navigation.ui.guidance.polyline.transformation;

import android.graphics.Rect;

import com.garvetor.android.navigation.ui.guidance.polyline.MercatorPolyline;
import com.garvetor.android.navigation.ui.guidance.polyline.SchemaGraph;

/**
 * Arrow creator based on a straight isoceles triangle
 */

public class ArrowCreator implements PolylineTransformer {

    @Override
    public SchemaGraph applyTransformationToPolyline(SchemaGraph graph, Rect rect, double mainPathWidth) {

        MercatorPolyline mainLine = graph.getMainPolyLine();
        // When the main line has fewer than two points, buildArrow returns the main polyline
        // itself, so the arrow shares its point list.
        graph.setArrow(Transformeur.buildArrow(mainLine, mainPathWidth));
        return graph;
    }

}
