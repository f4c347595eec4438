package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Mention leaving the town
 *
 * @property name name of the town
 * @property code code of the town
 * @property importance importance of the mention
 * @property message message
 */
data class TownExitMention(
    @SerializedName("name")
    val name: String,

    @SerializedName("code")
    val code: Int,

    @SerializedName("importance")
    val importance: Int,

    @SerializedName("message")
    val message: String
) : Mention()
