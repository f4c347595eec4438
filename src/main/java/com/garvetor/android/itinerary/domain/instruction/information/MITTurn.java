package com.garvetor.android.itinerary.domain.instruction.information;

/**
 * This class represents a turn of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle turns of the trip.
 */
public class MITTurn extends MITPrioritizedInformation {
    /**
     * The only field this class adds to equality and hashing.
     */
    private int turnType;

    /**
     * Public constructor.
     *
     * @param activationTime deviation time related to the maneuver start time, in seconds
     * @param activationDistance distance of the activation node to the maneuver beginning, in meters
     * @param location location of the point of interest
     * @param type type of the point of interest
     * @param dataId dataId
     * @param inertialData inertial data id
     * @param priority priority id
     * @param turnType type of this turn
     */
    public MITTurn(double activationTime, double activationDistance, double location, double type,
                   double dataId, double inertialData, int priority, int turnType) {
        super(activationTime, activationDistance, location, type, dataId, inertialData, priority);
        this.turnType = turnType;
    }

    public int getTurnType() {
        return turnType;
    }

    /**
     * The instanceof check lets the cast succeed, and super.equals adds the exact-class
     * requirement from MITPrioritizedInformation.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MITTurn)) return false;
        if (!super.equals(o)) return false;

        MITTurn mitTurn = (MITTurn) o;

        return turnType == mitTurn.turnType;

    }

    /**
     * Extends the parent hash with turnType, matching the extra field compared in equals.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + turnType;
        return result;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", turnType=" + turnType;
    }
}
