package com.garvetor.community.model.enums;

public enum EventType {
    DANGER_ZONE(0),

    ROAD_WORK(1),

    TRAFFIC_JAM(2),

    ACCIDENT(3);

    /**
     * The id is the wire value sent in report and feedback instructions and read from server event
     * arrays, so keep each one stable.
     */
    private int type;

    private EventType(final int eventType) {
        this.type = eventType;
    }

    /**
     * Available values:<br>
     * 0 for a danger zone,<br>
     * 1 for road work,<br>
     * 2 for a traffic jam,<br>
     * 3 for an accident
     *
     * @param eventTypeId number
     * @return an {@code EventType}, {@link #DANGER_ZONE} if the id is unknown
     */
    public static EventType fromId(final int eventTypeId) {
        for (final EventType type : EventType.values()) {
            if (type.type == eventTypeId) {
                return type;
            }
        }
        return DANGER_ZONE;
    }

    public int getType() {
        return this.type;
    }
}
