/*
 * Holds one traffic point: its identifiers, description, optional road and product, map position,
 * bearing and pictoId.
 */
package com.telsavel.android.poi.parser

import com.telsavel.android.poi.LatLngPoi

data class TrafficPoi(
    val bearing: String,
    val roadName: String?,
    val databaseId: String,
    val id: String,
    val description: String,
    val productId: String?,
    val position: LatLngPoi,
    val pictoId: String
)
