package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Model class for BridgeMention
 */
data class BridgeMention (
  @SerializedName("bridge")
  val bridge : String) : Mention()
