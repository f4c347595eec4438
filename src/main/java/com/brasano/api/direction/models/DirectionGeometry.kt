/*
 * Enum of geometry encodings keyed by their wire string; fromString matches raw exactly and falls
 * back to GEOMETRY_POLYLINE6 for any unknown value.
 */
package com.brasano.api.direction.models

enum class DirectionGeometry(val raw: String) {
    GEOMETRY_POLYLINE6("polyline6"),
    GEOMETRY_POLYLINE("polyline"),
    GEOMETRY_GEOJSON("geojson");


    companion object {
        fun fromString(value: String): DirectionGeometry {
            return values().firstOrNull { it.raw == value } ?: GEOMETRY_POLYLINE6
        }
    }
}
