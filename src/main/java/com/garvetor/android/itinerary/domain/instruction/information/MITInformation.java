package com.garvetor.android.itinerary.domain.instruction.information;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;

/**
 * This class represents an information of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle informations on the trip.
 */
public class MITInformation extends MITBaseInstruction {

    /**
     * Public constructor.
     *
     * @param activationTime deviation time related to the maneuver start time, in seconds
     * @param activationDistance distance of the activation node to the maneuver beginning, in meters
     * @param location location of the point of interest
     * @param type type of the point of interest
     * @param dataId dataId
     * @param originDataId origin data id
     */
    public MITInformation(double activationTime, double activationDistance, double location,
                          double type, double dataId, double originDataId) {
        // Adds no state of its own and passes every argument to MITBaseInstruction unchanged and
        // in order, so equality, hashing and text come from there unless a subclass overrides
        // them.
        super(activationTime, activationDistance, location, type, dataId, originDataId);
    }
}
