package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Model class for BorderMention
 */
data class BorderMention (
  @SerializedName("border")
  val border : String,
  @SerializedName("message")
  val message : String) : Mention()
