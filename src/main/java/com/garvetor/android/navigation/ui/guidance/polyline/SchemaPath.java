package com.garvetor.android.navigation.ui.guidance.polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * This structure represents a list of paths (view) with a specific semantic importance in Mercator format
 */

public class SchemaPath {

    /**
     * Adjacent polylines list
     */
    private List<PathPolyLine> adjacentPath = new ArrayList<>();
    /**
     * Main polyline
     */
    private PathPolyLine mainPath;
    /**
     * Arrwo path
     */
    private PathPolyLine arrwoPath;

    /**
     * Holds drawable paths built from a fully transformed SchemaGraph; adjacent paths are already
     * concatenated.
     */
    public SchemaPath() {

    }

    public PathPolyLine getMainPath() {
        return mainPath;
    }

    public void setMainPath(PathPolyLine mainPolyLine) {
        this.mainPath = mainPolyLine;
    }

    public List<PathPolyLine> getAdjacentPath() {
        return adjacentPath;
    }

    /**
     * Replaces the list reference; a null list makes addAdjacentPath throw.
     */
    public void setAdjacentPath(List<PathPolyLine> adjacentPath) {
        this.adjacentPath = adjacentPath;
    }

    public PathPolyLine getArrwoPath() {
        return arrwoPath;
    }

    public void setArrwoPath(PathPolyLine arrwoPath) {
        this.arrwoPath = arrwoPath;
    }

    /**
     * Keeps the order of PathBuilder's concatenated polylines.
     */
    public void addAdjacentPath(PathPolyLine path) {
        this.adjacentPath.add(path);
    }
}
