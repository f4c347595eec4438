/*
 * Same shape as the turn mention: a message plus its own nested Direction enum, which Gson fills
 * from the strings right or left.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class TurnsMention(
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
