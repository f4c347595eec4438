/*
 * Holds address fields read from JSON; any of them may be null, so callers must handle missing
 * parts.
 */
package com.telsavel.android.poi.parser.json

data class AddressJson(
    val formatedAddressLine: String?,
    val formatedCityLine: String?,
    val countryCode: String?,
    val countryName: String?,
    val localityName: String?,
    val postalCode: String?
)
