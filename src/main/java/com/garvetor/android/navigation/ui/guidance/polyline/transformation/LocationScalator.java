/*
 * Scales the whole schema about the origin by one factor on both axes, so that its bounding box
 * from RectBuilder fits the target rect.
 */
package com.garvetor.android.navigation.ui.guidance.polyline.transformation;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.garvetor.android.navigation.ui.guidance.polyline.RectBound;
import com.garvetor.android.navigation.ui.guidance.polyline.SchemaGraph;

public class LocationScalator implements PolylineTransformer {

    @Override
    public SchemaGraph applyTransformationToPolyline(SchemaGraph graph, Rect rect, double mainPathWidth) {

        Matrix matrix = buildScaleMatrix(graph, rect);
        return Transformeur.applyMatrixToLocations(matrix, graph);
    }

    /**
     * construct a Matrix which reflect the change of scale to apply to a schema
     * MercatorPolyline in schema to the specified panelRect
     */
    private static Matrix buildScaleMatrix(SchemaGraph schema, Rect desRect) {
        RectBound bound = RectBuilder.boundinBoxForSchema(schema);
        double boxWidth = bound.getMaxX() - bound.getMinX();
        double boxheight = bound.getMaxY() - bound.getMinY();

        // Box width (latitude extent) is compared with rect height, and box height with rect
        // width, the same axis swap used in DestinationTranslation. The larger ratio wins so both
        // sides fit: a 200×50 box in a 100×100 rect gives ratios 2 and 0.5, so the scale is 0.5. A
        // box with zero extent makes the ratio 0 and 1 / lcRatio infinite.
        double ratioH = boxWidth / desRect.height();
        double ratioV = boxheight / desRect.width();

        double lcRatio = Math.max(ratioH, ratioV);
        Matrix matrixScale = new Matrix();
        matrixScale.setScale((float) (1 / lcRatio), (float) (1 / lcRatio));
        return matrixScale;
    }
}
