/*
 * Holds a step, a divider and a plural unit resource, all fixed at construction, for concrete
 * vocal formatting strategies.
 */
package com.garvetor.android.navigation.ui.utils.distance;

public abstract class BaseVocalFormaterStrategy implements VocalFormaterStrategy {

    public final int step;
    public final int divider;
    public final int plurialUnitRessuource;

    public BaseVocalFormaterStrategy(int step, int divider, int plurialUnitRessuource) {
        this.step = step;
        this.divider = divider;
        this.plurialUnitRessuource = plurialUnitRessuource;

    }
}
