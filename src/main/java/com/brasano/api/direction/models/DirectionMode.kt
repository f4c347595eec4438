/*
 * Transport modes, each holding its wire string twice: Gson reads @SerializedName, while
 * fromString compares raw.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Mode of transport to use when calculating directions.
 */
enum class DirectionMode(val raw: String) {
    @SerializedName("truck")
    MODE_TRUCK("truck"),

    @SerializedName("motorcycle")
    MODE_MOTORCYCLE("motorcycle"),

    @SerializedName("car")
    MODE_CAR("car"),

    @SerializedName("bicycle")
    MODE_BICYCLE("bicycle"),

    @SerializedName("pedestrian")
    MODE_PEDESTRIAN("pedestrian");

    companion object {
        fun fromString(value: String): DirectionMode {
            // The match is exact and case-sensitive, so "Car" or an empty string falls back to
            // MODE_TRUCK.
            return values().firstOrNull { it.raw == value } ?: MODE_TRUCK
        }
    }

}
