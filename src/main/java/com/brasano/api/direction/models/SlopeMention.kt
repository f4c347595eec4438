package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/** @see Mention */
data class SlopeMention (
  /** Road slope. */
  @SerializedName("slope") val slope: Double,
  /** Message related to the slope. */
  @SerializedName("message") val message: String
) : Mention()
