/*
 * Maps each annotation kind to its raw string; the two consumption kinds use dotted raw names.
 */
package com.brasano.api.direction.models

enum class Annotation(val raw: String) {
    MAXSPEED("maxspeed"),
    CONGESTION("congestion"),
    DURATION("duration"),
    DISTANCE("distance"),
    ELECTRICITY_CONSUMPTION("consumption.electricity"),
    FUEL_CONSUMPTION("consumption.fuel")
}
