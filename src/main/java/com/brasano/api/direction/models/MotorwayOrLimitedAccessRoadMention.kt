/*
 * Describes a mention of getting on or off a motorway or limited-access road, with an optional
 * road number that defaults to null when the JSON omits it.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class MotorwayOrLimitedAccessRoadMention(
    @SerializedName("category") val category: MotorwayOrLimitedAccessCategory,
    @SerializedName("transition") val transition: MotorwayOrLimitedAccessTransition,
    @SerializedName("road_number") val roadNumber: String? = null
) : Mention() {

    /**
     * Each raw value repeats the Gson name, so LIMITED_ACCESS_ROAD.raw is "limited-access road".
     */
    enum class MotorwayOrLimitedAccessCategory(val raw: String){
        @SerializedName("motorway") MOTORWAY("motorway"),
        @SerializedName("limited-access road") LIMITED_ACCESS_ROAD("limited-access road")}

    enum class MotorwayOrLimitedAccessTransition(val raw: String){
        @SerializedName("on") ON("on"),
        @SerializedName("off") OFF("off")}
}
