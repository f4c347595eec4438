/*
 * Holds two sets of polyline drawing values, a normal set and a focused set, where the focused set
 * has a larger z-index and width.
 */
package com.telsavel.android.viamichelinmobile.summary.helper;

public class PolylineHelper {

    public static final int POLYLINE_COLOR = 0xA6800080;

    public static final int POLYLINE_ZINDEX = 10;

    public static final int POLYLINE_WIDTH = 6;

    public static final int POLYLINE_COLOR_FOCUSED = 0xD9800080;

    public static final int POLYLINE_ZINDEX_FOCUSED = 100;

    public static final int POLYLINE_WIDTH_FOCUSED = 9;
}
