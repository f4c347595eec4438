package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Get options for CorridorOfInfo request
 *
 * @property poiTypes Define poi type specifications # CorridorOptionType.CORRIDOR_OPTION_POI_TYPE ###
 * @property limit Max number of result for the request  #CorridorOptionType.CORRIDOR_OPTION_LIMIT
 * @property maxTime Maximum time searching
 */
data class CorridorOptions(

    @SerializedName("poi_type")
    val poiTypes: PoiTypes,

    @SerializedName("max_distance")
    val maxDistance: Int,

    @SerializedName("limit")
    val limit: Int? = null,

    @SerializedName("ranges")
    val ranges: String? = null,

    @SerializedName("max_time")
    val maxTime: Int? = null
) : DirectionsJsonObject() {
    /**
     * Returns the JSON form from toJson instead of the data-class format, so logging or string
     * interpolation shows the serialized request body.
     */
    override fun toString(): String {
        return toJson()
    }

}
