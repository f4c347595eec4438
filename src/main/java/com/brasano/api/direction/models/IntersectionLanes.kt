package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class IntersectionLanes(
    /**
     * Whether or not the lane is a valid choice for the maneuver.
     *
     * @return true if this is a valid lane
     */
    val valid: Boolean,
    /**
     * Whether or not the lane is actively used by the route.
     *
     * @return true if this lane is being used for the route's maneuver
     */
    val active: Boolean? = null,
    /**
     * Indicator for use in on-screen rendering.
     *
     * Optional indication for a valid turn.
     *
     * @return Indicator string, null if not valid
     */
    @SerializedName("valid_indication")
    val validIndication: String? = null,
    /** @return Corresponding indication for the lanes */
    val indications: List<String>
) : DirectionsJsonObject()
