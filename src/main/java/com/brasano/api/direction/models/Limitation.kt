package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * A single limitation
 */
data class Limitation(
    @SerializedName("category")
    val category: Int,

    @SerializedName("type")
    val type: String,

    @SerializedName("dimension")
    val dimension: Double,

    @SerializedName("unit")
    val unit: String,

    @SerializedName("material")
    val material: String,

    @SerializedName("message")
    val message: String
) : DirectionsJsonObject()
