/*
 * Holds the data model for one leg of a directions route, read from JSON through Gson with
 * MapLibre GeoJSON adapters.
 */
package com.brasano.api.direction.models

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import org.maplibre.geojson.Point
import org.maplibre.geojson.PointAsCoordinatesTypeAdapter
import org.maplibre.geojson.gson.GeoJsonAdapterFactory

data class RouteLeg(
    @SerializedName(value = "summary") val summary: String,
    @SerializedName(value = "duration") val duration: Double,
    @SerializedName(value = "traffic_impact_duration") val trafficImpactDuration: Double? = null,
    @SerializedName(value = "highway_duration") val highwayDuration: Double? = null,
    @SerializedName(value = "highway_traffic_impact_duration") val highwayTrafficImpactDuration: Double? = null,
    @SerializedName(value = "distance") val distance: Double,
    @SerializedName(value = "highway_distance") val highwayDistance: Double? = null,
    @SerializedName(value = "fuel_consumption") val fuelConsumption: Double? = null,
    @SerializedName(value = "fuel_cost") val fuelCost: Double? = null,
    @SerializedName(value = "electricity_consumption") val electricityConsumption: Double? = null,
    @SerializedName(value = "electricity_cost") val electricityCost: Double? = null,
    @SerializedName(value = "electric_consumption") val electricConsumption: Double? = null,
    @SerializedName(value = "carbon_dioxide_emission") val carbonDioxideEmission: Double? = null,
    @SerializedName(value = "weight") val weight: Double? = null,
    val admins: List<Admin>,
    val steps: List<LegStep>,
    val annotation: LegAnnotation? = null
) : DirectionsJsonObject() {

    /**
     * Gives callers a static-style entry point for parsing a leg without building a Gson instance
     * themselves.
     */
    companion object {
        /**
         * Create a [RouteLeg] from the provided JSON.
         *
         * @param json the RouteLeg represented as JSON
         * @return the newly created RouteLeg class
         */
        fun fromJson(json: String?): RouteLeg? {
            // A fresh Gson is configured on each call, so Point values parse from coordinate
            // arrays and other GeoJSON types use the MapLibre factory; a null json yields null.
            return GsonBuilder().registerTypeAdapter(
                Point::class.java,
                PointAsCoordinatesTypeAdapter()
            ).registerTypeAdapterFactory(
                GeoJsonAdapterFactory.create()
            ).create().fromJson(
                json,
                RouteLeg::class.java
            )
        }
    }
}
