/*
 * Gson-mapped road sign row: its row number and the content cells it holds.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class RoadSignDirection(
    @SerializedName("row")
    val row: Int,
    @SerializedName("content")
    val content: List<RoadSignContent>
) : DirectionsJsonObject()
