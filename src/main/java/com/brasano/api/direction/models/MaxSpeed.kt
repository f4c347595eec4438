/*
 * A speed-limit value with its unit and unknown or none flags, all nullable.
 */
package com.brasano.api.direction.models

data class MaxSpeed constructor(
    val speed: Int? = null,
    val unit: String? = null,
    val unknown: Boolean? = null,
    val none: Boolean? = null,
): DirectionsJsonObject()
