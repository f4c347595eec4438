/*
 * Holds a camera zoom level and tilt, with value-based equality so that views can skip camera
 * updates when nothing has changed.
 */
package com.telsavel.android.viamichelinmobile.guidance.ui;

import com.telsavel.android.viamichelinmobile.guidance.ViewModel;

public class MapCameraViewModel implements ViewModel {
    public int zoomLevel;
    public float tilt;

    public MapCameraViewModel(int zoomLevel, float tilt) {
        this.zoomLevel = zoomLevel;
        this.tilt = tilt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MapCameraViewModel)) return false;

        MapCameraViewModel that = (MapCameraViewModel) o;

        if (zoomLevel != that.zoomLevel) return false;
        // Float.compare tells -0.0f apart from +0.0f and treats NaN as equal to itself, unlike ==.
        return Float.compare(that.tilt, tilt) == 0;
    }

    @Override
    public int hashCode() {
        int result = zoomLevel;
        // Both zero tilts hash to 0, so for zoom 17 and tilt 0 the result is 31 * 17 = 527.
        result = 31 * result + (tilt != +0.0f ? Float.floatToIntBits(tilt) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MapCameraViewModel{" +
            "zoomLevel=" + zoomLevel +
            ", tilt=" + tilt +
            '}';
    }
}
