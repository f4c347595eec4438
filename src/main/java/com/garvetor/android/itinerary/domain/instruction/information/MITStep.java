package com.garvetor.android.itinerary.domain.instruction.information;

/**
 * This class represents a step of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle steps of the trip.
 */
public class MITStep extends MITInformation {
    /**
     * Both fields may be null. equals and hashCode handle null explicitly, and a null field
     * contributes 0 to the hash.
     */
    protected String city;
    protected String address;

    /**
     * Public constructor.
     *
     * @param activationTime deviation time related to the maneuver start time, in seconds
     * @param activationDistance distance of the activation node to the maneuver beginning, in meters
     * @param location location of the point of interest
     * @param type type of the point of interest
     * @param dataId dataId
     * @param inertialData inertial data id
     * @param city city
     * @param address address
     */
    public MITStep(double activationTime, double activationDistance, double location,
                   double type, double dataId, double inertialData, String city, String address) {
        super(activationTime, activationDistance, location, type, dataId, inertialData);
        this.city = city;
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Two null cities count as equal, but a null city never equals a non-null one. Address follows
     * the same rule. Because of getClass, a subclass never matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MITStep mitStep = (MITStep) o;

        if (city != null ? !city.equals(mitStep.city) : mitStep.city != null) return false;

        return !(address != null ? !address.equals(mitStep.address) : mitStep.address != null);
    }

    /**
     * Uses 0 for a null field, consistent with equals treating two nulls as equal.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }

    /**
     * Appends directly after the base text, with no leading separator before city.
     */
    @Override
    public String toString() {
        return super.toString() + "city='" + city + '\'' +
                ", address='" + address + '\'';
    }
}
