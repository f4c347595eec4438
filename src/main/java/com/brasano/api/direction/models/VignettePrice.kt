/*
 * One vignette price by category, value and unit; each field may be null when its JSON key is
 * absent.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class VignettePrice(
        @field:SerializedName("category")
        val category: Int? = null,
        @field:SerializedName("value")
        val value: Double? = null,
        @field:SerializedName("unit")
        val unit: String? = null
) : DirectionsJsonObject()
