/*
 * Wraps one optional Adaptation that Gson reads from a fixed numeric JSON key.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class Adaptations(
        @SerializedName("110") val adaptation110: Adaptation? = null
) : DirectionsJsonObject()
