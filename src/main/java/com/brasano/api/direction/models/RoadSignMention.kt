/*
 * Road sign mention mapped by Gson: a country, nullable road numbers and the sign's direction
 * rows.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class RoadSignMention(
    @SerializedName("country")
    val country: String,
    @SerializedName("road_numbers")
    val roadNumbers: List<RoadSignRoadNumber>?,
    @SerializedName("directions")
    val directions: List<RoadSignDirection>
) : Mention()
