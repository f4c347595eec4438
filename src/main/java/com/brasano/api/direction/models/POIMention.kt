/*
 * Holds a point-of-interest mention: its id, type, name, and a distance given in the unit named by
 * poiUnit.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class POIMention(
    @SerializedName("poi_id") val poiId: String,
    @SerializedName("poi_type") val poiType: String,
    @SerializedName("poi_distance") val poiDistance: Int,
    @SerializedName("poi_location") val poiRawLocation: List<Double>,
    @SerializedName("poi_name") val poiName: String,
    @SerializedName("poi_unit") val poiUnit: String
) : Mention()
