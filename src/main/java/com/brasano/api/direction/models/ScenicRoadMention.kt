package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Represents a scenic road mention provided when querying for directions.
 */
data class ScenicRoadMention(
  /** True if a scenic road is used, false otherwise. */
  @SerializedName("scenic_road") val scenicRoad: Boolean
) : Mention()
