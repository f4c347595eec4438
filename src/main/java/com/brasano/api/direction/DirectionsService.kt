/*
 * Declares the Retrofit endpoints for route calculation: one sends every option as URL query
 * parameters, the other sends the same options as a form-encoded POST body. Retrofit builds the
 * implementation from these annotations, so each argument goes on the wire under the name in its
 * annotation, not its Kotlin parameter name. The first path element is supplied by the caller on
 * both endpoints. Both methods return a Call for a DirectionsResponse that nothing runs until the
 * caller executes or enqueues it.
 */
package com.brasano.api.direction

import com.brasano.api.direction.models.DirectionsResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Both methods take the same options in the same order, so switching between GET and POST means
 * changing only the method called. Apart from the verb, the one difference is that coordinates
 * move from the URL path into the body. A Call returned by either method can run only once; clone
 * it to send the same request again.
 */
interface DirectionsService {
    @GET("maps/routes/v1/{pathElementForGivenMode}/calculateRoute/{coordinates}")
    fun getCall(@Path("pathElementForGivenMode") urlPart: String?,
                @Header("User-Agent") userAgent: String?,
                @Header("APIKey") apiKey: String?,
                @Path("coordinates") coordinates: String?,
                @Query("waypoints") waypoints: String?,
                @Query("type") type: String?,
                @Query("mode") mode: String?,
                @Query("geometries") geometries: String?,
                @Query("overview") overview: String?,
                @Query("radiuses") radiuses: String?,
                @Query("steps") steps: Boolean?,
                @Query("language") language: String?,
                @Query("mentions") mentions: String?,
                @Query("motorization") motorization: String?,
                @Query("alternatives") alternatives: Boolean?,
                @Query("bearings") bearings: String?,
                @Query("continue_straight") continueStraight: Boolean?,
                @Query("traffic") traffic: String?,
                @Query("avoid") avoid: String?,
                @Query("fuel_type") fuelType: String?,
                @Query("car_type") carType: String?,
                @Query("fuel_consumptions_per_hundred_km") fuelConsumptionsPerHundredKm: String?,
                @Query("fuel_cost") fuelCost: Double?,
                @Query("electricity_consumptions_per_hundred_km") electricityConsumptionsPerHundredKm: String?,
                @Query("electricity_cost") electricityCost: Double?,
                @Query("vehicle_max_speed") vehicleMaxSpeed: Int?,
                @Query("vehicle_weight") vehicleWeight: Int?,
                @Query("vehicle_axle_weight") vehicleAxleWeight: Int?,
                @Query("vehicle_length") vehicleLength: Double?,
                @Query("vehicle_width") vehicleWidth: Double?,
                @Query("vehicle_height") vehicleHeight: Double?,
                @Query("vehicle_commercial") vehicleCommercial: Boolean?,
                @Query("vehicle_load_type") vehicleLoadType: String?,
                @Query("vehicle_adr_tunnel_restriction_code") vehicleAdrTunnelRestrictionCode: String?,
                @Query("pois_corridor_options") corridorOptions: String?,
                @Query("currency") currency: String?,
                @Query("vehicle_type") vehicleTye: Int?,
                @Query("annotations") annotations: String?,
                @Query("rest_stop") restStop: String?,
                @Query("route_identifier") routeIdentifier: String?,
                @Query("gps_remaining_legs") gpsRemainingLegs: Int?,
                @Query("gps_dist_in_leg") gpsDistTravelledInLeg: Double?,
                @Query("gps_coordinates") gpsCoordinates: String?,
                @Query("gps_bearing") gpsBearing: String?,
                @Query("adaptations") adaptations: Boolean?): Call<DirectionsResponse>

    @FormUrlEncoded
    @POST("maps/routes/v1/{pathElementForGivenMode}/calculateRoute")
    fun postCall(@Path("pathElementForGivenMode") urlPart: String?,
                 @Header("User-Agent") userAgent: String?,
                 @Header("APIKey") apiKey: String?,
                 @Field("coordinates") coordinates: String?,
                 @Field("waypoints") waypoints: String?,
                 @Field("type") type: String?,
                 @Field("mode") mode: String?,
                 @Field("geometries") geometries: String?,
                 @Field("overview") overview: String?,
                 @Field("radiuses") radiuses: String?,
                 @Field("steps") steps: Boolean?,
                 @Field("language") language: String?,
                 @Field("mentions") mentions: String?,
                 @Field("motorization") motorization: String?,
                 @Field("alternatives") alternatives: Boolean?,
                 @Field("bearings") bearings: String?,
                 @Field("continue_straight") continueStraight: Boolean?,
                 @Field("traffic") traffic: String?,
                 @Field("avoid") avoid: String?,
                 @Field("fuel_type") fuelType: String?,
                 @Field("car_type") carType: String?,
                 @Field("fuel_consumptions_per_hundred_km") fuelConsumptionsPerHundredKm: String?,
                 @Field("fuel_cost") fuelCost: Double?,
                 @Field("electricity_consumptions_per_hundred_km") electricityConsumptionsPerHundredKm: String?,
                 @Field("electricity_cost") electricityCost: Double?,
                 @Field("vehicle_max_speed") vehicleMaxSpeed: Int?,
                 @Field("vehicle_weight") vehicleWeight: Int?,
                 @Field("vehicle_axle_weight") vehicleAxleWeight: Int?,
                 @Field("vehicle_length") vehicleLength: Double?,
                 @Field("vehicle_width") vehicleWidth: Double?,
                 @Field("vehicle_height") vehicleHeight: Double?,
                 @Field("vehicle_commercial") vehicleCommercial: Boolean?,
                 @Field("vehicle_load_type") vehicleLoadType: String?,
                 @Field("vehicle_adr_tunnel_restriction_code") vehicleAdrTunnelRestrictionCode: String?,
                 @Field("pois_corridor_options") corridorOptions: String?,
                 @Field("currency") currency: String?,
                 @Field("vehicle_type") vehicleTye: Int?,
                 @Field("annotations") annotations: String?,
                 @Field("rest_stop") restStop: String?,
                 @Field("route_identifier") routeIdentifier: String?,
                 @Field("gps_remaining_legs") gpsRemainingLegs: Int?,
                 @Field("gps_dist_in_leg") gpsDistTravelledInLeg: Double?,
                 @Field("gps_coordinates") gpsCoordinates: String?,
                 @Field("gps_bearing") gpsBearing: String?,
                 @Field("adaptations") adaptations: Boolean?): Call<DirectionsResponse>
}
