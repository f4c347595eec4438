/*
 * Holds a directions response and builds it from JSON text with Gson. The fromJson function reads
 * Point values through PointAsCoordinatesTypeAdapter and Mention values through
 * mentionDeserializer, then maps the whole text onto this class. The routes function returns a
 * copy with new routes and leaves the original unchanged.
 */
package com.brasano.api.direction.models

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import org.maplibre.geojson.Point
import org.maplibre.geojson.PointAsCoordinatesTypeAdapter

/**
 * Every field is nullable, so a key absent from the JSON leaves that field null.
 */
data class DirectionsResponse(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("waypoints")
    val waypoints: List<DirectionsWaypoint>? = null,
    @SerializedName("routes")
    val routes: List<DirectionsRoute>? = null,
    @SerializedName("uuid")
    val uuid: String? = null,
    @SerializedName("poi_descriptions")
    val poiDescriptions: List<PoiDescriptions>? = null
) : DirectionsJsonObject() {
    fun routes(routes: List<DirectionsRoute>): DirectionsResponse {
        return copy(routes = routes)
    }
    companion object {
        /**
         * Constructs a [DirectionsResponse] out of valid Direction JSON.
         *
         * @param json raw JSON which needs to be turned into a [DirectionsResponse]
         * @return the newly constructed [DirectionsResponse] class
         */
        fun fromJson(json: String): DirectionsResponse {
            // A new Gson is built on every call, and both adapters are registered before create().
            val gson =
                GsonBuilder()
                    .registerTypeAdapter(
                        Point::class.java,
                        PointAsCoordinatesTypeAdapter(),
                    ).registerTypeAdapter(
                        Mention::class.java,
                        mentionDeserializer,
                    ).create()
            return gson.fromJson(json, DirectionsResponse::class.java)
        }
    }
}
