package com.garvetor.android.itinerary.domain.instruction.information;

/**
 * This class represents a slope of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle slope changes of the trip.
 */
public class MITSlope extends MITPrioritizedInformation {
    /**
     * Public constructor.
     *
     * @param activationTime     deviation time related to the maneuver start time, in seconds
     * @param activationDistance distance of the activation node to the maneuver beginning, in meters
     * @param location           location of the point of interest
     * @param type               type of the point of interest
     * @param dataId             dataId
     * @param inertialData       inertial data id
     * @param priority           priority id
     */
    public MITSlope(double activationTime, double activationDistance, double location,
                    double type, double dataId, double inertialData, int priority) {
        // Adds nothing beyond MITPrioritizedInformation, so equality and hashing depend on the
        // base fields and priority alone.
        super(activationTime, activationDistance, location, type, dataId, inertialData, priority);
    }
}
