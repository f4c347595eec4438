/*
 * Gson data model for a deviation mention: each property is filled from the JSON key in its
 * @SerializedName, and it can be used wherever a Mention is expected.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class DeviationMention(
    @SerializedName("geometry") val geometry: String,
    @SerializedName("name") val name: String,
    @SerializedName("ref") val ref: String,
    @SerializedName("avoided_route_geometry") val avoidedRouteGeometry: String,
    @SerializedName("message") val message: String
) : Mention()
