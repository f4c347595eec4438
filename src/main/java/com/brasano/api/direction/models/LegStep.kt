package com.brasano.api.direction.models

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import org.maplibre.geojson.Point
import org.maplibre.geojson.PointAsCoordinatesTypeAdapter

/**
 * A step from the leg's `steps` array of a route.
 *
 * The step object represents a single distinct maneuver along a route and the geometry and associated metadata for
 * the roadway on which the maneuver occurs.
 */
data class LegStep(

    /**
     * Indices of the mentions attached to this step.
     */
    @SerializedName("mention_indices")
    val mentionIndices: List<Int>? = null,

    /**
     * The distance traveled from this step to the next step in meters.
     */
    val distance: Double,

    /**
     * The estimated travel time from this step to the next step in seconds.
     */
    val duration: Double,

    /**
     * The duration between this step and the next step in seconds, given typical traffic conditions at the departure
     * time and location.
     */
    val durationTypical: Double? = null,

    /**
     * The speed limit's units, for example `km/h` or `mph`.
     */
    val speedLimitUnit: String? = null,

    /**
     * Formatted text that can be used as speed limit traffic signs. For example, Code MUTCD R2-1: `Speed Limit 35`
     * or The Vienna Convention Code C50: `Speed Limit 30`.
     */
    val speedLimitSign: String? = null,

    /**
     * An encoded polyline string representation of the step's geometry.
     */
    val geometry: String,

    /**
     * The name of the roadway or path taken from this step to the next step. An unnamed route is denoted by an empty
     * string.
     */
    val name: String,

    /**
     * The road number that labels the driveway.
     */
    val ref: String? = null,

    /**
     * The destinations the roadway indicates.
     * Example: "US 101: Los Angeles, US 101 Truck: BAKERSFIELD"
     */
    val destinations: String? = null,

    /**
     * A string signifying the mode of transportation from this step to the next step. Possible values are the same as
     * `RouteLeg.profileIdentifier` but with `auto`, `bicycle`, `pedestrian`, `ferry`, or `transit` as additional
     * possible values. Unless video or multiple waypoints are requested, this parameter’s value for all steps along
     * a leg should be the same as the value for `RouteLeg.profileIdentifier`.
     */
    val mode: String,

    /**
     * Phonetic text that can be used to pronounce the name of a named location more accurately than using `name`.
     */
    val pronunciation: String? = null,

    /**
     * The name of the roundabout that the route enters when traversing the current step, without any bearing or
     * direction, for example: `Stewart Ave`. This property is only returned for maneuvers whose type property is
     * either `roundabout` or `rotary`.
     */
    val rotaryName: String? = null,

    /**
     *  Phonetic text that can be used to pronounce the name of the roundabout that the route enters when traversing
     *  the current step, without any bearing or direction,for example: `Stewart Ave`. This property is only returned
     *  for maneuvers whose type property is either `roundabout` or `rotary`.
     */
    val rotaryPronunciation: String? = null,

    /**
     * A maneuver object describing the maneuver at the beginning of this step.
     */
    val maneuver: StepManeuver,

    /**
     * If the location is close to the center line, driving on both sides of the road is allowed and therefore multiple
     * possible values are listed. The majority of the locations will only list one possible value.
     */
    @SerializedName("driving_side")
    val drivingSide: String,

    /**
     * A positive numeric weight factor used for optimization along contraction hierarchies routes. Negative weights
     * can be returned to represent routes which cannot be used by vehicles with specific characteristics (for example,
     * `width`, `weight`, `height`, etc.).
     */
    val weight: Double? = null,

    /**
     * Exit numbers or names of the roundabout exits (only for roundabout/rotary).
     */
    val exits: String? = null,

    /**
     * An array of intersection objects along this step.
     */
    val intersections: List<StepIntersection>,

    /**
     * The voice instruction objects along the step.
     */
    val voiceInstructions: List<VoiceInstructions>? = null,

    /**
     * A list of `BannerInstructions` objects.
     */
    val bannerInstructions: List<BannerInstructions>? = null,

    /**
     * A list of camera instructions
     */
    val cameraInstructions: List<CameraInstruction>? = null,

    val transporter: String? = null,

    /**
     * A string signifying the distance traveled from this step only in kilometers(km).
     */
    @SerializedName("odometer_distance")
    val odometerDistance: String? = null,

    /**
     * A string signifying the time travel from this step only in minutes(min).
     */
    @SerializedName("odometer_time")
    val odometerTime: String? = null,
) : DirectionsJsonObject() {

    /**
     * Parsing uses the same Gson setup as the other direction models, so Point values nested
     * anywhere in the result are read the same way.
     */
    companion object {

        /**
         * Create a LegStep from a Serialized Json String
         * @param json for the Json object which needs to be converted into LegStep.
         * @return LegStep for the json input.
         */
        fun fromJson(json: String): LegStep {
            // Point fields are read through PointAsCoordinatesTypeAdapter, which expects a bare
            // coordinate array such as [longitude, latitude] rather than a GeoJSON object. Without
            // this registration Gson would try to map each Point field by field and would not read
            // the array form. A new Gson instance is built on every call, so nothing is shared
            // between calls.
            val gson = GsonBuilder()
                .registerTypeAdapter(Point::class.java, PointAsCoordinatesTypeAdapter())
                .create()
            // Gson creates the object without calling the Kotlin constructor. Default values such
            // as null for the optional lists are not applied, and a missing required key leaves a
            // non-null property holding null, which only fails when it is read. Empty input makes
            // Gson return null instead of an object. Malformed JSON throws JsonSyntaxException.
            return gson.fromJson(json, LegStep::class.java)
        }
    }
}
