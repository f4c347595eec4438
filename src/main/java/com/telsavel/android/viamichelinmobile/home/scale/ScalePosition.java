/*
 * Chooses on which side of the scale line SubScaleDrawer puts its ticks and label.
 */
package com.telsavel.android.viamichelinmobile.home.scale;

public enum ScalePosition {
    ABOVE, BELOW
}
