/*
 * Moves the schema so the origin lands inside rect. x is shifted by half the height plus top and y
 * by half the width plus left, matching the latitude-as-x axes of the other steps. Integer
 * division halves the sizes, so a height of 101 with top 0 shifts x by 50.
 */
package com.garvetor.android.navigation.ui.guidance.polyline.transformation;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.garvetor.android.navigation.ui.guidance.polyline.SchemaGraph;

/**
 * Translate the schema in a specific destRect
 */

public class DestinationTranslation implements PolylineTransformer {

    @Override
    public SchemaGraph applyTransformationToPolyline(SchemaGraph graph, Rect rect, double mainPathWidth) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(rect.height() / 2 + rect.top, rect.width() / 2 + rect.left);
        return Transformeur.applyMatrixToLocations(matrix, graph);
    }
}
