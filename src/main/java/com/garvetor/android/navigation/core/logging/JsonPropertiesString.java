/*
 * Holds the key strings used for fields in the exported JSON log, grouped by the kind of object
 * each key labels.
 */
package com.garvetor.android.navigation.core.logging;

/**
 * Json properties keys.
 */
@SuppressWarnings("squid:S1192")
public final class JsonPropertiesString {

    /* SNAPSHOTS */

    public static final String CHILD_IN_CONTINUITY = "child_in_continuity";

    /* TREE_POSITION ELEMENT */
    public static final String STATUS = "status";
    public static final String LOCATION = "location";
    public static final String DISTANCE_FROM_BRANCH_START = "distFromBranchStart";
    public static final String DISTANCE_TO_SEGMENT = "distToSegment";
    public static final String DISTANCE_TRAVELED = "distTraveled";
    /**
     * Serialized under "mmLocation", not under the constant's name, so readers of the JSON must
     * match that key.
     */
    public static final String PROJECTED_LOCATION = "mmLocation";
    public static final String SEGMENT = "segment";
    public static final String ROAD_NAMES = "roadNames";
    /**
     * SPEED, SPEED_FOR_SNAPSHOT and SPEED_FOR_SPEED_LIMIT all hold "speed", so in the output only
     * the enclosing object tells them apart.
     */
    public static final String SPEED = "speed";
    public static final String SPEED_LIMIT = "speedLimit";
    public static final String BRANCH_ID = "branchId";

    /* SEGMENT */
    public static final String BEARING = "cap";
    public static final String START_LOCATION = "start";
    public static final String END_LOCATION = "end";
    public static final String LENGTH = "length";
    public static final String BRANCH = "branch";
    public static final String PARENT = "parent";
    public static final String POLYLINE = "polyline";
    public static final String RESPONSE = "response";

    /* MAP CONFIGURATION */
    public static final String MC_TILT = "tilt";
    public static final String MC_ALTITUDE = "altitude";
    public static final String MC_ZOOM_LEVEL = "zoomLevel";

    /* LAST CORRECT LOCATION ELEMENT */
    public static final String LATITUDE = "lat";
    /**
     * Latitude and longitude use the short keys "lat" and "long", which a consumer must match
     * exactly.
     */
    public static final String LONGITUDE = "long";
    public static final String TIMESTAMP = "timestamp";
    public static final String PROVIDER = "provider";
    public static final String SPEED_FOR_SNAPSHOT = "speed";

    /* Instructions  */

    public static final String PRIORITIZED_INFORMATIONS = "infos";
    public static final String COORDINATE_DISTANCE = "coordinateDist";
    public static final String ACTION_DISTANCE = "actionDist";
    public static final String VIGILANCE_DISTANCE = "vigilanceDist";
    public static final String END_DISTANCE = "endDist";
    public static final String IDENTIFIER = "id";
    public static final String SPEED_FOR_SPEED_LIMIT = "speed";
    public static final String ACCURACY = "accuracy";
}
