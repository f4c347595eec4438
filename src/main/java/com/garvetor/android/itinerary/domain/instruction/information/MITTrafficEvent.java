package com.garvetor.android.itinerary.domain.instruction.information;

import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;

/**
 * This class represents a traffic event of the trip domain model.
 * <p/>
 * It is used by the MITItinerary module in order to handle traffic events of the trip.
 */
public class MITTrafficEvent extends MITPrioritizedInformation {
    /**
     * Category, code and description take part in equality. speechMessage does not.
     */
    private int eventCategory;
    private int eventCode;
    private String description;
    private MITSpeechMessage speechMessage;

    /**
     * Public constructor.
     *
     * @param activationTime deviation time related to the maneuver start time, in seconds
     * @param activationDistance distance of the activation node to the maneuver beginning, in meters
     * @param location location of the traffic event
     * @param type type of the traffic event
     * @param dataId dataId
     * @param inertialData inertial data id
     * @param priority priority id
     * @param eventCategory category of the traffic event
     * @param eventCode code of the traffic event
     * @param description description of the traffic event
     * @param speechMessage speech message associated with this traffic event
     */
    public MITTrafficEvent(double activationTime, double activationDistance, double location,
                           double type, double dataId, double inertialData, int priority, int eventCategory,
                           int eventCode, String description, MITSpeechMessage speechMessage) {
        // Priority is stored and compared by MITPrioritizedInformation.
        super(activationTime, activationDistance, location, type, dataId, inertialData, priority);
        this.eventCategory = eventCategory;
        this.eventCode = eventCode;
        this.description = description;
        this.speechMessage = speechMessage;
    }

    public int getEventCategory() {
        return eventCategory;
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getDescription() {
        return description;
    }

    public MITSpeechMessage getSpeechMessage() {
        return speechMessage;
    }

    /**
     * Although the first check is instanceof, super.equals still requires the exact same class.
     * The description comparison is null-safe: two null descriptions are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MITTrafficEvent)) return false;
        if (!super.equals(o)) return false;

        MITTrafficEvent that = (MITTrafficEvent) o;

        if (eventCategory != that.eventCategory) return false;
        if (eventCode != that.eventCode) return false;

        return !(description != null ? !description.equals(that.description) : that.description != null);

    }

    /**
     * Leaves out speechMessage, matching equals, so events that differ only in their speech
     * message share a hash. A null description contributes 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + eventCategory;
        result = 31 * result + eventCode;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    /**
     * Prints speechMessage even though equality ignores it, so two equal events can print
     * differently.
     */
    @Override
    public String toString() {
        return super.toString() +
                ", eventCategory=" + eventCategory +
                ", eventCode=" + eventCode +
                ", description='" + description + '\'' +
                ", speechMessage=" + speechMessage;
    }
}
