package com.garvetor.community.model.enums;

/**
 * Traffic flow of a reported event, identified by its ordinal:
 * 0 for the opposite traffic, 1 for the current traffic.
 */
public enum TrafficFlow {

    /** Opposite traffic */
    OPPOSITE,

    /** Current traffic */
    CURRENT;

    /**
     * This overloads the generated valueOf(String). Out-of-range ids, negatives included, fall
     * back to CURRENT.
     */
    public static TrafficFlow valueOf(final int trafficFlowId) {
        for (final TrafficFlow flow : TrafficFlow.values()) {
            if (flow.ordinal() == trafficFlowId) {
                return flow;
            }
        }
        return CURRENT;
    }
}
