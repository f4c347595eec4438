/*
 * Groups one main polyline, any number of adjacent polylines and an optional arrow polyline, which
 * the transformation steps read and replace together. The adjacent list starts empty, while the
 * main line and the arrow start null; the arrow stays null until ArrowCreator sets it.
 */
package com.garvetor.android.navigation.ui.guidance.polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * This structure represents a Graph of Schema with all adjacent paths and the main one
 */

public class SchemaGraph {

    /**
     * Adjacent polylines list
     */
    private List<MercatorPolyline> adjacentPolyLine = new ArrayList<>();
    /**
     * Main polyline
     */
    private MercatorPolyline mainPolyLine;
    /**
     * Arrow
     */
    public MercatorPolyline arrow;

    public SchemaGraph() {

    }

    public MercatorPolyline getArrow() {
        return arrow;
    }

    public void setArrow(MercatorPolyline arrow) {
        this.arrow = arrow;
    }

    public MercatorPolyline getMainPolyLine() {
        return mainPolyLine;
    }

    public void setMainPolyLine(MercatorPolyline mainPolyLine) {
        this.mainPolyLine = mainPolyLine;
    }

    public List<MercatorPolyline> getAdjacentPolyLine() {
        return adjacentPolyLine;
    }

    /**
     * Replaces the list outright, so later addAdjacentSchema calls append to the list passed in
     * here.
     */
    public void setAdjacentPolyLine(List<MercatorPolyline> adjacentPolyLine) {
        this.adjacentPolyLine = adjacentPolyLine;
    }

    /**
     * Appends to the current adjacent list, which may be a list supplied through
     * setAdjacentPolyLine.
     */
    public void addAdjacentSchema(MercatorPolyline polyLine) {
        this.adjacentPolyLine.add(polyLine);
    }
}
