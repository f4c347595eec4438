package com.garvetor.community.model.enums;

public enum HandTraffic {

    /** Right hand traffic */
    RIGHT(0),

    /** Left hand traffic */
    LEFT(1);


    private int direction;

    /**
     * Available values:
     * 0 for Right hand traffic
     * 1 for Left hand traffic
     *
     * @param directionId number
     * @return a {@link HandTraffic}
     */
    public static HandTraffic fromId(final int directionId) {
        // Any id other than 0 or 1 falls back to RIGHT.
        for (final HandTraffic direction : HandTraffic.values()) {
            if (direction.direction == directionId) {
                return direction;
            }
        }
        return RIGHT;
    }

    private HandTraffic(final int direction) {
        this.direction = direction;
    }

    public int getDrivingDirection() {
        return this.direction;
    }

}
