package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Represents a speed limit.
 */
data class SpeedLimit(
  /**
   * Numeric speed limit.
   *
   * Optional.
   */
  @SerializedName("speed") val speed: Int? = null,
  /**
   * unit in which [speed] is measured.
   *
   * Optional.
   */
  @SerializedName("unit") val unit: String? = null
) : DirectionsJsonObject()
