/*
 * Holds shared string values for request options such as units, source and destination, approach,
 * annotations and exclusions, plus an extension that maps a VehicleType to a numeric category.
 * Several constants carry the same string: for example SOURCE_ANY and DESTINATION_ANY are both
 * any, and SPEED equals ANNOTATION_SPEED.
 */
package com.brasano.api.direction.models

const val DISTANCE = "distance"

const val METRIC = "metric"

const val IMPERIAL = "imperial"

const val DESTINATION_ANY = "any"

const val DESTINATION_LAST = "last"

const val SOURCE_ANY = "any"

const val SOURCE_FIRST = "first"

const val APPROACH_UNRESTRICTED = "unrestricted"

const val APPROACH_CURB = "curb"

const val ANNOTATION_DISTANCE = "distance"

const val ANNOTATION_DURATION = "duration"

const val ANNOTATION_SPEED = "speed"

const val ANNOTATION_CONGESTION = "congestion"

const val ANNOTATION_MAXSPEED = "maxspeed"

const val SPEED = "speed"

const val CONGESTION = "congestion"

const val MAX_SPEED = "maxspeed"

const val EXCLUDE_MOTORWAY = "motorway"

const val EXCLUDE_FERRY = "ferry"

const val EXCLUDE_TUNNEL = "tunnel"

const val EXCLUDE_TOLL = "toll"

const val EXCLUDE_RESTRICTED = "restricted"

/**
 * Maps a vehicle type to its numeric category, or null if it is not supported.
 */
fun VehicleType.getVehicleType() : Int? {
    return when {
      // Branches are tried in order, so MOTORCYCLES, SIDE_CARS and TRIKES all yield 1, and any
      // type that matches no branch yields null.
      listOf(VehicleType.MOTORCYCLES, VehicleType.SIDE_CARS, VehicleType.TRIKES).contains(this) -> {
       // Motorcycle
     1
    }
        this == VehicleType.LIGHT_VEHICLES -> {
        // Light vehicles
     2
    }
        this == VehicleType.INTERMEDIATE_VEHICLES -> {
        // Intermediate vehicles
     3
    } else -> {
        // Value not supported
        null
    }
    }
}
