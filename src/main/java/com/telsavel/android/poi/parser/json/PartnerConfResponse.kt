/*
 * Top-level partner configuration response whose JSON content array, possibly null, fills
 * vmPartnerConfs.
 */
package com.telsavel.android.poi.parser.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PartnerConfResponse(@param:Json(name = "content") val vmPartnerConfs: List<PartnerContent>?)
