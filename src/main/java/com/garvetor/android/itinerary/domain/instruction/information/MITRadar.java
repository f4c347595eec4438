package com.garvetor.android.itinerary.domain.instruction.information;

import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;

/**
 * This class represents a speed camera of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle speed camera of the trip.
 */
public class MITRadar extends MITPrioritizedInformation {

    /**
     * Kept only for reading and for toString. It takes no part in equality or hashing.
     */
    private MITSpeechMessage speechMessage;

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
     * @param speechMessage      speech message related to this speed camera
     */
    public MITRadar(double activationTime, double activationDistance, double location, double type,
                    double dataId, double inertialData, int priority, MITSpeechMessage speechMessage) {
        // Priority is stored by MITPrioritizedInformation.
        super(activationTime, activationDistance, location, type, dataId, inertialData, priority);
        this.speechMessage = speechMessage;
    }

    public MITSpeechMessage getSpeechMessage() {
        return speechMessage;
    }

    /**
     * Because equals and hashCode are not overridden, two radars that differ only in speechMessage
     * still compare equal and hash alike.
     */
    @Override
    public String toString() {
        return super.toString() +
                ", speechMessage=" + speechMessage;
    }
}
