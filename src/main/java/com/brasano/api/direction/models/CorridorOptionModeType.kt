package com.brasano.api.direction.models

/**
 * Mode define the type of corridor
 */
enum class CorridorOptionModeType(val raw: String) {
    /**
     * Calculate the orthogonal distances between a POI and the route
     */
    CORRIDOR_OPTION_MODE_TYPE_ASCROW("ascrow"),
    /**
     * Calculate on-road distances between a POI and the route
     */
    CORRIDOR_OPTION_MODE_TYPE_BYROAD("byroad");

    /**
     * Matching on raw is exact and case-sensitive, so any unmatched value, including an empty
     * string, falls back to ASCROW.
     */
    companion object {
        fun fromString(value: String): CorridorOptionModeType {
            return CorridorOptionModeType.values().find { it.raw == value } ?: return CORRIDOR_OPTION_MODE_TYPE_ASCROW
        }
    }

}
