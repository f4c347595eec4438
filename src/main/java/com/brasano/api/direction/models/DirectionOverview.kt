package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Level of detail of the route overview geometry.
 */
enum class DirectionOverview(val raw: String) {
    /**
     * Simplified geometry of the route.
     */
    @SerializedName("simplified")
    OVERVIEW_SIMPLIFIED("simplified"),

    /**
     * Unsimplified geometry of the route.
     */
    @SerializedName("full")
    OVERVIEW_FULL("full"),

    /**
     * No overview geometry.
     */
    @SerializedName("none")
    OVERVIEW_NONE("none");

    /**
     * Returns the wire value, so interpolation yields "full" rather than OVERVIEW_FULL.
     */
    override fun toString(): String {
        return raw
    }

    companion object {
        fun fromString(value: String): DirectionOverview {
            // An unmatched value falls back to full geometry, not none.
            return values().firstOrNull { it.raw == value } ?: OVERVIEW_FULL
        }
    }
}
