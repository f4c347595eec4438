package com.telsavel.android.viamichelinmobile.ui.utils.distance;

/**
 * Each implementation sets the unit of distance: meters for print, feet for imperial speech.
 */
public interface Approximater<T> {

    /**
     * Donne la strategy à appliquer pour cette distance.
     *
     * @param distance
     * @return la strategy
     */
    T getNumberFormatStrategy(double distance);
}
