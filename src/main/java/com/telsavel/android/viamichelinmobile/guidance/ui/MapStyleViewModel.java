/*
 * Carries one flag for day or night map style, with equality and hashing based on that flag alone.
 */
package com.telsavel.android.viamichelinmobile.guidance.ui;

import com.telsavel.android.viamichelinmobile.guidance.ViewModel;

/**
 * Tells whether the map should use the day or the night style.
 */
class MapStyleViewModel implements ViewModel {
    public boolean isDay;

    public MapStyleViewModel(boolean isDay) {
        this.isDay = isDay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MapStyleViewModel)) return false;

        MapStyleViewModel that = (MapStyleViewModel) o;

        return isDay == that.isDay;
    }

    @Override
    public int hashCode() {
        // Day hashes to 1 and night to 0, which matches equals.
        return (isDay ? 1 : 0);
    }

    @Override
    public String toString() {
        return "MapStyleViewModel{" +
            "isDay=" + isDay +
            '}';
    }
}
