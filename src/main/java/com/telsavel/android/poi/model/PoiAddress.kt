/*
 * Holds a point's address fields, any of which may be absent.
 */
package com.telsavel.android.poi.model

data class PoiAddress(
    val formattedAddress: String?,
    val formattedCity: String?,
    val countryCode: String?,
    val city: String?,
    val postalCode: String?
)
