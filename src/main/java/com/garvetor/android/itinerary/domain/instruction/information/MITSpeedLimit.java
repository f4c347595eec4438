package com.garvetor.android.itinerary.domain.instruction.information;

/**
 * This class represents a speed limit of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle speed limit of the trip.
 */
public class MITSpeedLimit extends MITInformation {
    private double speedLimit;

    /**
     * Public constructor.
     *
     * @param activationTime     deviation time related to the maneuver start time, in seconds
     * @param activationDistance distance of the activation node to the maneuver beginning, in meters
     * @param location           location of the point of interest
     * @param type               type of the point of interest
     * @param dataId             data ID
     * @param inertialData       inertial data id
     * @param speedLimit         speed limit associated with this information
     */
    public MITSpeedLimit(double activationTime, double activationDistance, double location,
                         double type, double dataId, double inertialData, double speedLimit) {
        super(activationTime, activationDistance, location, type, dataId, inertialData);
        this.speedLimit = speedLimit;
    }

    public double getSpeedLimit() {
        return speedLimit;
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches the
     * bit-based hash below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MITSpeedLimit)) return false;
        if (!super.equals(o)) return false;

        MITSpeedLimit that = (MITSpeedLimit) o;

        return Double.compare(that.speedLimit, speedLimit) == 0;

    }

    /**
     * Folds the 64 bits of the double into one int. For example, 50.0 has bits 0x4049000000000000;
     * XOR with the value shifted right by 32 gives 0x4049000040490000, and the int cast keeps
     * 0x40490000.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(speedLimit);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }


    @Override
    public String toString() {
        return super.toString() +
                ", speedLimit=" + speedLimit;
    }
}
