/*
 * Describes one traffic event attached to a route as a Mention, filled by Gson from JSON whose
 * snake_case keys are mapped onto the Kotlin fields through field-level SerializedName
 * annotations. The last three numeric fields are nullable, so a missing key leaves them null.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class TrafficEventMention(
        @field:SerializedName("code")
        val code: Int,
        @field:SerializedName("category")
        val category: Int,
        @field:SerializedName("id")
        val id: String,
        @field:SerializedName("group")
        val group: Int,
        @field:SerializedName("color")
        val color: Color,
        @field:SerializedName("message")
        val message: String,
        @field:SerializedName("geometry")
        val geometry: String,
        @field:SerializedName("published_at")
        val publishedAt: String,
        @field:SerializedName("average_speed")
        val averageSpeed: Double? = null,
        @field:SerializedName("duration")
        val duration: Double? = null,
        @field:SerializedName("traffic_impact_duration")
        val trafficImpactDuration: Double? = null
) : Mention() {
    /**
     * Gson matches each constant by its SerializedName string, so the JSON must carry exactly
     * these lowercase words.
     */
    enum class Color(raw: String) {
        @SerializedName("red")
        RED("red"),

        @SerializedName("orange")
        ORANGE("orange"),

        @SerializedName("green")
        GREEN("green"),

        @SerializedName("black")
        BLACK("black"),

        @SerializedName("grey")
        GREY("grey")
    }
}
