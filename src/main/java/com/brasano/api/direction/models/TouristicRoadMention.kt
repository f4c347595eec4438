package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Mention of touristic road.
 *
 * @param touristicRoad Touristic road identification
 */
data class TouristicRoadMention(
    @SerializedName("touristic_road")
    val touristicRoad: String
) : Mention()
