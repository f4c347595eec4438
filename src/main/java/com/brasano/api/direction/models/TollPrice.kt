package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Toll price information
 *
 * @property category The category of the vehicle.
 * @property value The price.
 * @property unit The unit of the price.
 * @property message Message
 */
data class TollPrice(
    @SerializedName("category")
    val category: Int? = null,

    @SerializedName("value")
    val value: Double? = null,

    @SerializedName("unit")
    val unit: String? = null,

    @SerializedName("message")
    val message: String
) : DirectionsJsonObject()
