package com.garvetor.community.model.instruction;

import android.location.Location;

import com.google.gson.JsonArray;
import com.garvetor.android.michelinlocation.util.LocationUtils;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.enums.InstructionType;
import com.garvetor.community.model.enums.TrafficFlow;

import java.util.Collection;

/**
 * Reports a new event. It is serialised as [N, lat, lon, bearing, accuracy, speed, traffic flow,
 * event type id].
 */
public class ReportInstruction extends BaseInstruction {

    private EventType eventType;

    private TrafficFlow trafficFlow;

    public ReportInstruction() {
    }

    private ReportInstruction(final Location location, final TrafficFlow flow, final EventType eventType) {
        super(location);
        this.trafficFlow = flow;
        this.eventType = eventType;
    }

    @Override
    public JsonArray toJsonArray() {
        final int speed = (int) Math.round(LocationUtils.convertSpeedMetersPerSecondToRoundedKmPerHour(location.getSpeed()));

        final Collection locationCollection = toCollection();
        // Accuracy is truncated to whole metres.
        locationCollection.add((int) location.getAccuracy());
        locationCollection.add(speed);
        // The ordinal is the wire value, so reordering TrafficFlow constants changes what is sent.
        locationCollection.add(this.trafficFlow.ordinal());
        locationCollection.add(getEventTypeToInteger());
        return getJsonElements(locationCollection);
    }

    private int getEventTypeToInteger() {
        return getEventType().getType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getCommunityInstructionType() {
        return InstructionType.NEW_EVENT.getType();
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * The builder for a {@code ReportInstruction}
     */
    public static class Builder {

        private Location location;

        /**
         * Defaults when not set: traffic in the current direction and DANGER_ZONE.
         */
        private TrafficFlow builderTrafficFlow = TrafficFlow.CURRENT;

        private EventType builderEventType = EventType.DANGER_ZONE;

        /**
         * Constructor for a {@code ReportInstruction} builder.
         *
         * @param location
         *            The current location
         */
        public Builder(final Location location) {
            // Checked here because toJsonArray dereferences the location directly.
            if (location == null) {
                throw new IllegalArgumentException("Location can't be null");
            }
            this.location = location;
        }

        /**
         * Sets the Traffic Flow for the instruction
         *
         * @param trafficFlow
         *            The traffic flow for the {@link ReportInstruction}
         * @return builder instance
         */
        public Builder setTrafficFlow(final TrafficFlow trafficFlow) {
            this.builderTrafficFlow = trafficFlow;
            return this;
        }

        /**
         * Sets the event Type for the instruction
         *
         * @param eventType
         *            The event type for the {@link ReportInstruction}
         * @return builder instance
         */
        public Builder setEventType(final EventType eventType) {
            this.builderEventType = eventType;
            return this;
        }

        /**
         * Builds a {@code ReportInstruction} object
         *
         * @return a {@code ReportInstruction} object
         */
        public ReportInstruction build() {
            return new ReportInstruction(this.location, this.builderTrafficFlow,
                    this.builderEventType);
        }
    }

}
