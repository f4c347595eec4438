package com.brasano.api.direction.models

enum class CorridorOptionsOrderBy(val raw: String) {
    /**
     * Sorts by distance to the original route, from smallest to greatest
     */
    DISTANCE("distance"),
    /**
     * Sorts by address label of POI, from A to Z
     */
    NAME("name"),
    /**
     * Sorts by type of POI
     */
    TYPE("type");

    companion object {
        /**
         * Exact, case-sensitive match on raw, so unknown or empty input sorts by DISTANCE rather
         * than failing.
         */
        fun fromString(value: String): CorridorOptionsOrderBy {
            return CorridorOptionsOrderBy.values().find { it.raw == value } ?: return DISTANCE
        }
    }

}
