/*
 * Wrapper whose single main field holds a non-null LocationJson.
 */
package com.telsavel.android.poi.parser.json

data class LocationMainJson(
    val main: LocationJson
)
