/*
 * Defines kinds of geocoded location, each with an integer code, and converts a code back to its
 * kind, using the address kind for unmatched codes.
 */
package com.garvetor.search.enums

enum class GeocodedLocationType(val type: Int) {
    LOCATION_TYPE_CITY(0),
    LOCATION_TYPE_ADMINISTRATIVE(1),
    LOCATION_TYPE_POI(2),
    LOCATION_TYPE_ADDRESS(3),
    LOCATION_TYPE_CURRENT_POSITION(4);

    companion object {
        // Securise un id inconnue
        @JvmStatic
        fun fromId(id: Int): GeocodedLocationType {
            for (i in values())
                if (i.type == id) return i
            // For example, id 7 or -1 matches no constant, so it reaches this line.
            return LOCATION_TYPE_ADDRESS
        }
    }
}
