/*
 * Holds a neighbourhood mention's name, numeric code, importance and message, each read from the
 * JSON key of the same name.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class NeighbourhoodMention(
    @SerializedName("name") val name: String,
    @SerializedName("code") val code: Int,
    @SerializedName("importance") val importance: Int,
    @SerializedName("message") val message: String
) : Mention()
