/*
 * Converts a parsed address JSON object into the PoiAddress model.
 */
@file:JvmName("PoiAddressKt")

package com.telsavel.android.poi.model

import com.telsavel.android.poi.parser.json.AddressJson

fun AddressJson.toPoiAddress(): PoiAddress {
    // Arguments are positional, so localityName fills the city field.
    return PoiAddress(
        formatedAddressLine, formatedCityLine, countryCode, localityName, postalCode
    )
}
