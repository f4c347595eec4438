package com.garvetor.android.navigation.ui.guidance.polyline.transformation;

import android.graphics.Rect;

import com.garvetor.android.navigation.ui.guidance.polyline.SchemaGraph;

/**
 * Interface used to apply transformation to Schema Graph
 */

public interface PolylineTransformer {

    /**
     * Implementations may return a new graph or the given one; callers must use the result.
     */
    SchemaGraph applyTransformationToPolyline(SchemaGraph graph, Rect rect, double mainPathWidth);
}
