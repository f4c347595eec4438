package com.garvetor.android.itinerary.domain.instruction.information;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a RoadName of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle Road names of the trip.
 */
public class MITRoadName extends MITInformation {
    /**
     * The constructor always replaces this initial list. If null is passed in, getRoadNames
     * returns null.
     */
    private List<String> roadNames = new ArrayList<String>();

    /**
     * Public constructor
     *
     * @param activationTime     deviation time related to the maneuver start time, in seconds
     * @param activationDistance distance of the activation node to the maneuver beginning, in meters
     * @param location           location of the point of interest
     * @param type               type of the point of interest
     * @param dataId             data ID
     * @param inertialData       inertial data id
     * @param roadNames          road names related to this road name information
     */
    public MITRoadName(double activationTime, double activationDistance, double location,
                       double type, double dataId, double inertialData, ArrayList<String> roadNames) {
        super(activationTime, activationDistance, location, type, dataId, inertialData);
        // Stores the caller's list itself, not a copy, so a change made through either reference
        // shows in the other.
        this.roadNames = roadNames;
    }

    /**
     * Returns the stored list itself, so callers can change this object's road names through it.
     */
    public List<String> getRoadNames() {
        return roadNames;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", roadNames=" + roadNames;
    }
}
