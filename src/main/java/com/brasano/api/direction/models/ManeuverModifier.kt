/*
 * String constants for maneuver modifier values, running from a U-turn through sharp, normal and
 * slight turns to straight.
 */
package com.brasano.api.direction.models

class ManeuverModifier {
    companion object {
        val UTURN = "uturn"
        val SHARP_RIGHT = "sharp right"
        val RIGHT = "right"
        val SLIGHT_RIGHT = "slight right"
        val STRAIGHT = "straight"
        val SLIGHT_LEFT = "slight left"
        val LEFT = "left"
        val SHARP_LEFT = "sharp left"
    }
}
