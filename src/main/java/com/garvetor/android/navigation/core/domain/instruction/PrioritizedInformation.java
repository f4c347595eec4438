/*
 * Extends Information with an integer priority and with the rules that place a route position into
 * the vigilance, action or no phase. Subclasses write their own fields to the parcel after
 * priority, so their writeToParcel and Parcel constructor must call super first. compareTo orders
 * items by ascending priority.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;

public abstract class PrioritizedInformation extends Information implements Comparable<PrioritizedInformation> {

    protected int priority;

    public PrioritizedInformation(double vigilanceStartDistance, double actionStartDistance, double endDistance, double latitude, double longitude, double altitude, int priority) {
        super(vigilanceStartDistance, actionStartDistance, endDistance, latitude, longitude, altitude);
        this.priority = priority;
    }

    public abstract String getIdCategory();

    public PrioritizedInformation(Parcel in) {
        super(in);
        priority = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(priority);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;

        if (o == null || getClass() != o.getClass()) return false;

        PrioritizedInformation that = (PrioritizedInformation) o;

        return priority == that.priority;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + priority;
        return result;
    }

    @Override
    public String toString() {
        String string = super.toString();
        string += " | priority : ";
        string += priority;
        return string;
    }

    @Override
    public int compareTo(PrioritizedInformation info) {
        // Returns the difference of the priorities, so a lower priority number sorts first:
        // priorities 2 and 5 give -3.
        return priority - info.priority;
    }

    public int getPriority() {
        return priority;
    }

    public double getProgress(double position) {
        // Gives the distance to the action start regardless of side, so a position 50 before it
        // and one 50 after it both give 50.
        return Math.abs(getActionStartDistance() - position);
    }

    public double getProgressSinceVigilance(double position) {
        return Math.abs(getVigilanceStartDistance() - position);
    }

    public double getRemainingDistance(double position) {
        // The result is signed and turns negative once position has passed the end distance.
        return getEndDistance() - position;
    }

    /**
     * With vigilance start 100, action start 300 and end 500, position 200 gives VIGILANCE, 300
     * and 500 give ACTION, and 99 and 501 give NONE; the action start itself belongs only to
     * ACTION.
     */
    public InformationState getTrafficState(double position) {
        if (position >= getVigilanceStartDistance() && position < getActionStartDistance())
            return InformationState.VIGILANCE;

        if (position >= getActionStartDistance() && position <= getEndDistance())
            return InformationState.ACTION;
        return InformationState.NONE;
    }

    public boolean isActionPhase(double position) {
        return position >= getActionStartDistance() && position <= getEndDistance();
    }

    public boolean isVigilancePhase(double position) {
        return position >= getVigilanceStartDistance() && position < getActionStartDistance();
    }

    public boolean isSimilar(Information info) {
        // Compares runtime classes only, so any two instances of the same subclass match whatever
        // their distances or priority; null gives false.
        if (info != null) return this.getClass().equals(info.getClass());
        return false;
    }

    //Type of information to play
    public enum InformationState {
        ACTION, VIGILANCE, NONE
    }
}
