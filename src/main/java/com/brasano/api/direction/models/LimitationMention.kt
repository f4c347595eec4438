package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * The mention at the current location of the user on the road.
 */
data class LimitationMention(
    @SerializedName("limitations")
    val limitations: List<Limitation>
) : Mention()
