/*
 * Immutable Poi record: name and poiId are required, while country, city, postalCode and provider
 * may be null.
 */
package com.telsavel.android.viamichelinmobile.global.stat

data class PoiStatInformations(
    val name: String,
    val country: String?,
    val city: String?,
    val postalCode: String?,
    val poiId: String,
    val provider: String?
)
