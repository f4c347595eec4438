/*
 * Holds an offline routing failure's status and error text with numeric codes, read from JSON that
 * uses snake_case keys for the codes.
 */
package com.mapbox.navigation.route.onboard.model

import com.google.gson.annotations.SerializedName

data class OfflineRouteError(
    val status : String,
    @SerializedName(value = "status_code")
    val statusCode : Int,
    val error : String,
    @SerializedName(value = "error_code")
    val errorCode : Int,
)
