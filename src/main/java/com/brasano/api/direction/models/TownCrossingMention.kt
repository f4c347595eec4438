package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Mention crossing the town
 *
 * @property name Name of the town
 * @property code Code of the town
 * @property importance Importance of the mention
 * @property message Message
 */
data class TownCrossingMention(
    @SerializedName("name")
    val name: String,

    @SerializedName("code")
    val code: Int?,

    @SerializedName("importance")
    val importance: Int?,

    @SerializedName("message")
    val message: String
) : Mention()
