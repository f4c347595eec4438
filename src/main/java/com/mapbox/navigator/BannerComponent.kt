package com.mapbox.navigator

/**
 * One piece of a banner line: a text, an abbreviation, an image or a lane.
 */
data class BannerComponent(
    val type: String,
    val text: String,
    val abbr: String?,
    val abbrPriority: Int?,
    val imageBaseurl: String?,
    val active: Boolean?,
    val directions: List<String>?,
    val imageURL: String?,
    val subType: BannerComponentSubType,
)
