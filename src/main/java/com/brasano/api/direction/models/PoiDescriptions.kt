/*
 * Describes a point of interest in which every field may be null, and so may each coordinate in
 * the location array.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class PoiDescriptions(
    @SerializedName("poi_id") val poiID: String?,
    @SerializedName("poi_name") val poiName: String?,
    @SerializedName("poi_type") val poiType: String?,
    @SerializedName("poi_location") val poiLocation: Array<Double?>?
) : DirectionsJsonObject()
