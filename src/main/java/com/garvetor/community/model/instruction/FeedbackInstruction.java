package com.garvetor.community.model.instruction;

import android.location.Location;

import com.google.gson.JsonArray;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.enums.InstructionType;

import java.util.Collection;

/**
 * Confirms or denies an existing event. It is serialised as [F, lat, lon, bearing, POI id, event
 * type id, 1 or 0].
 */
public class FeedbackInstruction extends BaseInstruction {

    private EventType eventType;

    private long poiId;

    private boolean confirmEvent;

    public FeedbackInstruction() {
    }

    /**
     * Only reachable through the Builder, which guarantees a non-null location.
     */
    private FeedbackInstruction(final Location location, final boolean confirmEvent, final long poiId,
                                final EventType eventType) {
        super(location);
        this.poiId = poiId;
        this.eventType = eventType;
        this.confirmEvent = confirmEvent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JsonArray toJsonArray() {
        // After the four base entries, the order is POI id, then event type id, then confirmation,
        // and the receiver reads them by position.
        final Collection locationCollection = super.toCollection();
        locationCollection.add(getPoiId());
        locationCollection.add(getEventTypeToInteger());
        locationCollection.add(getEventConfirmationToInteger());
        return getJsonElements(locationCollection);
    }

    /**
     * Returns the Type for the {@link FeedbackInstruction}
     * 
     * @return the type of the instruction
     */
    @Override
    protected String getCommunityInstructionType() {
        return InstructionType.FEEDBACK.getType();
    }

    private int getEventConfirmationToInteger() {
        return isEventComfirmation() ? 1 : 0;
    }

    private int getEventTypeToInteger() {
        return getEventType().getType();
    }

    public EventType getEventType() {
        return eventType;
    }

    public long getPoiId() {
        return poiId;
    }

    public boolean isEventComfirmation() {
        return confirmEvent;
    }

    /**
     * The builder for a {@code FeedbackInstruction}
     */
    public static class Builder {

        private Location location;

        /**
         * Defaults when not set: POI id -1, DANGER_ZONE and confirmation false.
         */
        private long builderPoiId = -1;

        private EventType builderEventType = EventType.DANGER_ZONE;

        private boolean builderConfirmEvent;

        /**
         * Constructor for a {@code FeedbackInstruction} builder.
         * 
         * @param location
         *            : current location
         */
        public Builder(final Location location) {
            // Checked here because toJsonArray reads the location without a null check.
            if (location == null) {
                throw new IllegalArgumentException("Location can't be null");
            }

            this.location = location;
        }

        /**
         * Sets the Type for the event sent
         * 
         * @param eventType
         *            The type of event of the {@link FeedbackInstruction}
         * @return builder instance
         */
        public Builder setEventType(final EventType eventType) {
            this.builderEventType = eventType;
            return this;
        }

        /**
         * Sets the PoiId for the event sent
         * 
         * @param PoiId
         *            The PoiId for the {@link FeedbackInstruction}
         * @return builder instance
         */
        public Builder setPoiId(final long PoiId) {
            this.builderPoiId = PoiId;
            return this;
        }

        /**
         * Sets the event confirmation for the event sent
         * 
         * @param confirmEvent
         *            The event confirmation type for the {@link FeedbackInstruction}
         * @return builder instance
         */
        public Builder setEventConfirmation(final boolean confirmEvent) {
            this.builderConfirmEvent = confirmEvent;
            return this;
        }

        /**
         * Builds a {@code FeedbackInstruction} object
         * 
         * @return a {@code FeedbackInstruction} object
         */
        public FeedbackInstruction build() {
            return new FeedbackInstruction(this.location, this.builderConfirmEvent, this.builderPoiId,
                    this.builderEventType);
        }
    }
}
