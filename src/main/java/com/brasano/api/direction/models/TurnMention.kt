/*
 * Mention of a turn: Gson reads its message and maps the direction string, right or left, to the
 * nested Direction enum.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class TurnMention(
        @field:SerializedName("direction")
        val direction: Direction,
        @field:SerializedName("message")
        val message: String
) : Mention() {    enum class Direction(val raw: String) {
    @SerializedName("right")
    RIGHT("right"),

    @SerializedName("left")
    LEFT("left")
}
}
