/*
 * Holds an optional rest stop type, which is null when absent.
 */
package com.brasano.api.direction.models

data class RestStop(
    val type: String? = null
) : DirectionsJsonObject()
