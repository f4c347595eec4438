/*
 * Gson fills these four nullable Double values from the matching snake_case JSON keys; any key
 * missing from the JSON leaves its property null.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class Adaptation(
    @SerializedName("duration") val duration: Double?,
    @SerializedName("carbon_dioxide_emission") val carbonDioxideEmission: Double?,
    @SerializedName("fuel_consumption") val fuelConsumption: Double?,
    @SerializedName("electricity_consumption") val electricityConsumption: Double?
) : DirectionsJsonObject()
