/*
 * Gson-mapped road number on a sign; name and type are both nullable, so either may be missing
 * from the JSON.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class RoadSignRoadNumber(
    @SerializedName("name")
    val name: String?,
    @SerializedName("type")
    val type: RoadSignRoadType?
) : DirectionsJsonObject() {

    /**
     * Gson reads type by SerializedName and yields null for any string not listed here.
     */
    enum class RoadSignRoadType(val raw: String) {
        @SerializedName("motorway") MOTORWAY("motorway"),
        @SerializedName("european") EUROPEAN("european"),
        @SerializedName("national") NATIONAL("national"),
        @SerializedName("regional") REGIONAL("regional"),
        @SerializedName("other") OTHER("other")
    }
}
