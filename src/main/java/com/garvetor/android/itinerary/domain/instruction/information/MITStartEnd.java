package com.garvetor.android.itinerary.domain.instruction.information;

import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;

/**
 * This class represents a StartEnd of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle a StartEnd point on the trip.
 */
public class MITStartEnd extends MITInformation {
    /**
     * Together with the fields below, these are dereferenced without null checks in equals and
     * hashCode, so all four are expected to be non-null.
     */
    private String city;
    private String address;
    private int endTime;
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
     * @param city               city
     * @param address            address
     * @param endTime            end time associated with this information
     * @param speechMessage      speech message associated with this information
     */
    public MITStartEnd(double activationTime, double activationDistance, double location, double type,
                       double dataId, double inertialData, String city, String address, int endTime,
                       MITSpeechMessage speechMessage) {
        super(activationTime, activationDistance, location, type, dataId, inertialData);
        this.city = city;
        this.address = address;
        this.endTime = endTime;
        this.speechMessage = speechMessage;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public int getEndTime() {
        return endTime;
    }

    public MITSpeechMessage getSpeechMessage() {
        return speechMessage;
    }

    /**
     * Compares endTime first, then address, city and speechMessage. Unlike MITTrafficEvent, the
     * speech message takes part in equality here. Because of getClass, a subclass never matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MITStartEnd that = (MITStartEnd) o;

        if (endTime != that.endTime) return false;
        if (!address.equals(that.address)) return false;
        if (!city.equals(that.city)) return false;
        if (!speechMessage.equals(that.speechMessage)) return false;

        return true;
    }

    /**
     * Hashes the same four fields that equals compares, in a fixed order, so equal objects hash
     * alike. endTime is added as its raw int value.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + city.hashCode();
        result = 31 * result + address.hashCode();
        result = 31 * result + endTime;
        result = 31 * result + speechMessage.hashCode();
        return result;
    }

    /**
     * Prints every field, including speechMessage, after the base text.
     */
    @Override
    public String toString() {
        return super.toString() +
                ", city='" + city + '\'' +
                ", address='" + address + '\'' +
                ", endTime=" + endTime +
                ", speechMessage=" + speechMessage;
    }
}
