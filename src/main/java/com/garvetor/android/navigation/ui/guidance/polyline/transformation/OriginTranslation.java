package com.garvetor.android.navigation.ui.guidance.polyline.transformation;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.garvetor.android.navigation.ui.guidance.polyline.RectBound;
import com.garvetor.android.navigation.ui.guidance.polyline.SchemaGraph;

public class OriginTranslation implements PolylineTransformer {


    @Override
    public SchemaGraph applyTransformationToPolyline(SchemaGraph graph, Rect rect, double mainPathWidth) {
        Matrix matrix = buildTranslationMatrix(graph);
        return Transformeur.applyMatrixToLocations(matrix, graph);
    }

    /**
     * construct a Matrix which reflect the transformation needed to move the rectangular bounding box of a MercatorPolyline schema
     * to have (0,0) location at the center of the box
     */
    private static Matrix buildTranslationMatrix(SchemaGraph schema) {
        // Moves the box centre to (0,0): min 2 and max 10 give centre 6 and a shift of -6.
        // CapRotation relies on this, since it rotates about the origin.
        RectBound bound = RectBuilder.boundinBoxForSchema(schema);
        double xTranslation = bound.getMinX() + fdim(bound.getMaxX(), bound.getMinX()) / 2;
        double yTranslation = bound.getMinY() + fdim(bound.getMaxY(), bound.getMinY()) / 2;

        Matrix matrix = new Matrix();
        matrix.setTranslate((float) -xTranslation, (float) -yTranslation);
        return matrix;
    }

    /**
     * Fdim in C++
     */
    private static double fdim(double x, double y) {
        return x > y ? (x - y) : 0;
    }
}
