/*
 * Lists the point-of-interest categories. Gson matches JSON text to each constant through its
 * serialized name, and raw holds the same text, so code can get that text without Gson.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

enum class PoiTypes(val raw: String) {
    @SerializedName("accommodation") ACCOMMODATION("accommodation"),
    @SerializedName("servicestation") SERVICESTATION("servicestation"),
    @SerializedName("reststop") RESTSTOP("reststop"),
    @SerializedName("restaurant") RESTAURANT("restaurant"),
    @SerializedName("booking") BOOKING("booking"),
    @SerializedName("tourism") TOURISM("tourism"),
    @SerializedName("evstation") EVSTATION("evstation")
}
