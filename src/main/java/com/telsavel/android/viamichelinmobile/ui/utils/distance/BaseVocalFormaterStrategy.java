/*
 * Holds the settings shared by vocal format strategies: a step to floor distances to, a divider
 * applied after flooring, and a plural resource id.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance;

public abstract class BaseVocalFormaterStrategy implements VocalFormaterStrategy {

    public final int step;
    public final int divider;
    public final int plurialUnitRessuource;

    /**
     * @param step
     * @param divider
     * @param plurialUnitRessuource
     */
    public BaseVocalFormaterStrategy(int step, int divider, int plurialUnitRessuource) {
        this.step = step;
        this.divider = divider;
        this.plurialUnitRessuource = plurialUnitRessuource;
    }

}
