/*
 * Adds an integer priority to the base information values, which pass straight to the superclass
 * constructor, and folds that priority into equality, hashing and the string form after the
 * superclass's own versions.
 */
package com.garvetor.android.itinerary.domain.instruction.information;

/**
 * This class is a generic class used factorize the attributes that are necessary to prioritize information
 */
public class MITPrioritizedInformation extends MITInformation {
    protected int priority;

    public MITPrioritizedInformation(double activationTime, double activationDistance, double location,
                                     double type, double dataId, double inertialData, int priority) {
        super(activationTime, activationDistance, location, type, dataId, inertialData);
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the priority; for example, a base hash of 7 and priority 2
        // give 7 * 31 + 2 = 219.
        return super.hashCode() * 31 + priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        // Demands the exact same runtime class, so a MITTurn never equals a MITSlope even when
        // base fields and priority match.
        if (getClass() != o.getClass()) return false;

        MITPrioritizedInformation that = (MITPrioritizedInformation) o;

        return priority == that.priority;

    }


    @Override
    public String toString() {
        return super.toString() +
                ", priority=" + priority;
    }
}
