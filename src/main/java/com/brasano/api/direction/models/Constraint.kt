package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 * Constraints lets you choose whether the driver is allowed to drive through different types of special road segments.
 *
 * @param borderCrossings If this is set to false, the driver will be not allowed to drive through a road segment which
 *                        crosses a border between two countries.
 * @param ferries Specifies whether the driver is allowed to drive through a ferry.
 * @param lowEmissionZones If this is set to false, the driver will be not allowed to drive through polluted zones.
 * @param motorways Specifies whether the driver is allowed to drive through a motorway.
 * @param motorWaysBorderCrossings If this is set to false, the driver will be not allowed to drive through a road
 *                                 segment which crosses a border between two countries and which is a motorway at the
 *                                 same time.
 * @param tollGates If this is set to false, the driver will be not allowed to drive through a road segment with a
 *                  tollgate.
 * @param tollGatesVignettes If this is set to false, the driver will be not allowed to drive through a road segment
 *                           with a tollgate or a road segment where a tollgate exists.
 * @param tollVignettes If this is set to false, the driver will be not allowed to drive through a road segment
 *                      requiring a toll vignette for driving.
 */
data class Constraint(

    @SerializedName("bordercrossings")
    val borderCrossings: Boolean = false,

    @SerializedName("ferries")
    val ferries: Boolean = false,

    @SerializedName("low_emission_zones")
    val lowEmissionZones: Boolean = false,

    @SerializedName("motorways")
    val motorways: Boolean = false,

    @SerializedName("motorways_bordercrossings")
    val motorWaysBorderCrossings: Boolean = false,

    @SerializedName("tollgates")
    val tollGates: Boolean = false,

    @SerializedName("tollgates_tollvignettes")
    val tollGatesVignettes: Boolean = false,

    @SerializedName("tollvignettes")
    val tollVignettes: Boolean = false
) : DirectionsJsonObject()
