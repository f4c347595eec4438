package com.garvetor.android.itinerary.domain;

/**
 * Class to group shared constants
 */
public class Constant {

    public static final int REQUESTED_ITI_TRACE_INDEX=0;
    /**
     * Literal text that the maneuver parser compares case-insensitively and turns back into null.
     */
    public static final String NULL_AS_STRING="null";
}
