/*
 * Gson-mapped cell of a road sign row, giving its column, its content kind and its value.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class RoadSignContent(
    @SerializedName("col")
    val col: Int,
    @SerializedName("type")
    val type: Type,
    @SerializedName("value")
    val value: String
) : DirectionsJsonObject() {

    /**
     * Gson matches these constants by their SerializedName, and raw holds the same string.
     */
    enum class Type(val raw: String) {
        @SerializedName("text") TEXT("text"),
        @SerializedName("exit") EXIT("exit"),
        @SerializedName("picto") PICTO("picto")
    }
}
