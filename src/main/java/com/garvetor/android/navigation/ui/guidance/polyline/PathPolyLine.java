package com.garvetor.android.navigation.ui.guidance.polyline;

import android.graphics.Path;

/**
 * This structure represents a path (view) with a specific semantic importance in Mercator format
 */

public class PathPolyLine extends Path {

    /**
     * Symantic importance of the polyline
     * 27 for maine polyline
     */
    private int impportance;

    public int getImpportance() {
        return impportance;
    }

    /**
     * Set by PathBuilder from the source MercatorPolyline importance; the arrow path gets 0.
     */
    public void setImpportance(int impportance) {
        this.impportance = impportance;
    }
}
