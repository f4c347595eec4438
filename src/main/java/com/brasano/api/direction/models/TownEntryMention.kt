package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Mention entering the town
 *
 * @property name Name of the town
 * @property code Code of the town
 * @property importance Importance of the mention
 * @property message Message
 */
data class TownEntryMention(
    @SerializedName("name")
    val name: String,

    @SerializedName("code")
    val code: Int,

    @SerializedName("importance")
    val importance: Int,

    @SerializedName("message")
    val message: String
) : Mention()
