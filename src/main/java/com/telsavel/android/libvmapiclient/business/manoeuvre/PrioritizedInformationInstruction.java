package com.telsavel.android.libvmapiclient.business.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Information instruction carrying an integer priority. Its natural ordering is by ascending
 * priority.
 */
public abstract class PrioritizedInformationInstruction extends InformationInstruction implements Comparable<PrioritizedInformationInstruction> {

    protected int priority;

    /**
     * Indicating various traffic state.
     */
    public enum PrioritizedInformationState {
        /**
         * For road in action (should decrease speed due to e.g. traffic jam).
         */
        ACTION,
        /**
         * For road in vigilance (driver should be aware e.g. flow swamped traffic).
         */
        VIGILANCE
    }

    public PrioritizedInformationInstruction() {
        super();
    }

    /**
     * Constructor
     * 
     * @param jsonArray
     *            the json array to parse into a prioritized information.
     * @throws JSONException
     *             if there is an error when parsing the json array.
     */
    public PrioritizedInformationInstruction(final JSONArray jsonArray) throws JSONException {
        set(jsonArray);
    }

    @Override
    public void set(final JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // Priority is read at index 6, right after the base fields, and subclasses continue at 7.
        priority = jsonArray.getInt(lastIndex++);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        priority = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, matching the order readFromParcel reads it.
        dest.writeInt(priority);
    }

    // ///////////////////////////////////////////////////////
    // PUBLIC
    // ///////////////////////////////////////////////////////
    @Override
    public int compareTo(final PrioritizedInformationInstruction another) {
        // Negative when this priority is lower, so sorting puts lower priorities first.
        return priority - another.priority;
    }

    @Override
    public StepType getStepType() {
        return null;
    }

    /**
     * @return The priority of the information.
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(final int intPriority) {
        this.priority = intPriority;
    }

    /**
     * Retrieves the distance between the starting point of the manoeuver and the given 'relative' distance located on the route.
     */
    public double getProgress(final double relativeDistance) {
        // Uses the absolute value, so positions before and after the start both give a
        // non-negative distance.
        return Math.abs(getStartDist() - relativeDistance);
    }

    /**
     * Retrieves the distance between the ending point of the manoeuver and the given 'relative' distance located on the route.
     */
    public double getRemainDistance(final double relativeDistance) {
        // Negative once past the end: endDist 1000 at position 1100 gives -100.
        return getEndDist() - relativeDistance;
    }

    /**
     * Gets the traffic state of the information instruction.
     */
    public PrioritizedInformationState getTrafficState(final double currentDistance) {
        // VIGILANCE runs from startDist up to, but excluding, getDistACoord(), and ACTION from
        // there through endDist inclusive; null otherwise. Example: start 500, distAtCoord 800 and
        // end 1000 give VIGILANCE at 600, ACTION at 800 and 1000, and null at 1100.
        return currentDistance >= getStartDist() && currentDistance < getDistACoord() ? PrioritizedInformationState.VIGILANCE : currentDistance >= getDistACoord()
                && currentDistance <= getEndDist() ? PrioritizedInformationState.ACTION : null;
    }

}
