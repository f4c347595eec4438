/*
 * Carries one nullable road class, read from the JSON key "class".
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

data class MapboxStreetsV8(
    @SerializedName("class")
    val roadClass: String? = null): DirectionsJsonObject()
