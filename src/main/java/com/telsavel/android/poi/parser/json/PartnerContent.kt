/*
 * Partner configurations for one language: the JSON lg and confs keys fill language and list, and
 * neither may be null.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PartnerContent(@param:Json(name = "lg") val language: String, @param:Json(name = "confs") val list: List<Partner>)
