package com.brasano.api.direction.models

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * DirectionsRoute is to be filled by Gson when retrieving routes from the Directions API.
 * Generally, you will receive a list of DirectionsRoutes, from which you will the select one
 * and use it to draw the route on the map, etc.
 */
data class DirectionsRoute(
    @SerializedName("summary")
    val summary: String? = null,
    /**
     * The estimated travel time in seconds.
     */
    @SerializedName("duration")
    val duration: Double,
    /**
     * The estimated travel time in seconds considering the traffic impact.
     */
    @SerializedName("traffic_impact_duration")
    val trafficImpactDuration: Double? = null,
    /**
     * The estimated travel time in seconds on highways.
     */
    @SerializedName("highway_duration")
    val highwayDuration: Double? = null,
    /**
     * The estimated travel time in seconds considering the traffic impact on highways.
     */
    @SerializedName("highway_traffic_impact_duration")
    val highwayTrafficImpactDuration: Double? = null,
    /**
     * The distance between waypoints/coordinates in meters.
     *
     * Note: if you need the distance in the units of the route options, use [getDistanceInUnit].
     */
    @SerializedName("distance")
    val distance: Double,
    /**
     * The distance between waypoints/coordinates on a highway in meters.
     */
    @SerializedName("highway_distance")
    val highwayDistance: Double? = null,
    /**
     * A human-readable weight descriptor.
     */
    @SerializedName("weight_name")
    val weightName: String,
    /**
     * The weight descriptor's value.
     */
    @SerializedName("weight")
    val weight: Double,
    /**
     * The estimated fuel consumption in litres.
     */
    @SerializedName("fuel_consumption")
    val fuelConsumption: Double? = null,
    /**
     * The estimated fuel costs in weight_name unit.
     */
    @SerializedName("fuel_cost")
    val fuelCost: Double? = null,
    /**
     * The estimated electricity consumption in kWh.
     */
    @SerializedName("electricity_consumption")
    val electricityConsumption: Double? = null,
    /**
     * The estimated electricity costs in weight_name unit.
     */
    @SerializedName("electricity_cost")
    val electricityCost: Double? = null,
    /**
     * The carbon dioxide emission in grams.
     */
    @SerializedName("carbon_dioxide_emission")
    val carbonDioxideEmission: Double? = null,
    /**
     * The locale for which the voice instructions are generated.
     */
    @SerializedName("voiceLocale")
    val voiceLocale: String? = null,
    /**
     * A LineString geometry that has the coordinates of each turn along the route, encoded as polyline.
     */
    @SerializedName("geometry")
    val geometry: String? = null,

    /**
     * A [RouteLeg] array object along the route between an origin and destination.
     */
    @SerializedName("legs")
    val legs: List<RouteLeg>,

    /**
     * The route options by which the resulted route is carried out.
     */
    @SerializedName("routeOptions")
    val routeOptions: RouteOptions? = null,
    /**
     * The mentions that override parts of the default shown guidance.
     */
    @SerializedName("mentions")
    val mentions: List<Mention>? = null,
    /**
     * The total cost for toll in weight_name unit.
     */
    @SerializedName("total_toll_cost")
    val totalTollCost: Double? = null,
    /**
     * The total cost for vignette in weight_name unit.
     */
    @SerializedName("total_vignette_cost")
    val totalVignetteCost: Double? = null,

    /**
     * The currency in which the cost is measured
     */
    @SerializedName("unit")
    val unit: RouteOptions.Currency? = null,

    /**
     * The identifier of the route.
     */
    @SerializedName("route_identifier")
    val routeIdentifier: String? = null,

    /**
     * The type of this route.
     */
    @SerializedName("type")
    val type: RouteOptions.Type? = null,

    /**
     * The route segments that should be avoided.
     */
    @SerializedName("avoid")
    val avoid: RouteOptions.Avoid? = null,
    /**
     * Adaptations enable to display the available information in a way that is suitable for the user.
     */
    @SerializedName("adaptations")
    val adaptations: Adaptations? = null,

    /**
     * The constraints of this route.
     */
    @SerializedName("constraints")
    val constraint: Constraint? = null

) : DirectionsJsonObject() {

    /**
     * Convenience method that returns the distance of this route. The distance will either be
     * in metric or imperial units as suited by the current route options units.
     */
    fun getDistanceInUnit(): Double {
        // A missing routeOptions or a null unit falls through to the else branch, so the value
        // stays in meters.
        return when(routeOptions?.unit) {
            RouteOptions.DistanceUnit.IMPERIAL -> {
                // Distance arrives in meters; multiplying by this factor yields miles, e.g.
                // 1609.344 m × 0.000621371192 ≈ 1.0 mi.
                distance * IMPERIAL_TO_METRIC_FACTOR
            }
            else -> {
                // Metric and unset units both return the raw meters unchanged.
                distance
            }
        }
    }

    /**
     * Convenience method that returns the highway distance of this route. The distance will either be
     * in metric or imperial units as suited by the current route options units.
     */
    fun getHighwayDistanceInUnit(): Double? {
        // Follows the same unit rules as getDistanceInUnit, but the result is nullable because
        // highwayDistance is optional.
        return when(routeOptions?.unit) {
            RouteOptions.DistanceUnit.IMPERIAL -> {
                // Stays null when the response has no highway distance, whatever the unit;
                // otherwise meters become miles with the same factor as the total distance.
                highwayDistance?.times(IMPERIAL_TO_METRIC_FACTOR)
            }
            else -> {
                highwayDistance
            }
        }
    }

    // fromJson builds a fresh Gson for each call and registers mentionDeserializer for Mention, so
    // mentions are read through that adapter rather than Gson's default reflection.
    companion object {

        /**
         * Converting meters (metric) to miles (imperial) by multiplying the distance by this factor
         */
        const val IMPERIAL_TO_METRIC_FACTOR = 0.000621371192

        /**
         * Create a new instance of this class from a JSON string.
         *
         * @param json the JSON string to deserialize
         * @return a new DirectionsRoute instance
         */
        fun fromJson(json: String): DirectionsRoute =
            GsonBuilder()
                .registerTypeAdapter(Mention::class.java, mentionDeserializer)
                .create()
                .fromJson(json, DirectionsRoute::class.java)
    }

    // Returns a new DirectionsRoute with the given options and leaves this instance unchanged. The
    // copy is shallow, so legs, mentions and the other references are shared with the original.
    // Callers must use the returned value, because a result computed from this instance keeps
    // reporting meters.
    fun routeOptions(routeOptions: RouteOptions) = copy(routeOptions = routeOptions)
}
