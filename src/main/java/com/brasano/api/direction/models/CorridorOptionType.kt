/*
 * Names the corridor option keys; each constant's raw string matches the name Gson uses for it in
 * JSON.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

enum class CorridorOptionType(val raw: String) {

    /**
     * Gson reads and writes this annotation's name, not raw, for the constant.
     */
    @SerializedName("poi_type")
    CORRIDOR_OPTION_POI_TYPE("poi_type"),

    @SerializedName("max_distance")
    CORRIDOR_OPTION_MAX_DISTANCE("max_distance"),

    @SerializedName("limit")
    CORRIDOR_OPTION_LIMIT("limit"),

    @SerializedName("ranges")
    CORRIDOR_OPTION_RANGES("ranges")
}
