package com.mapbox.navigator

/**
 * One line of a banner.
 */
data class BannerSection(
    val text: String,
    val type: String?,
    val modifier: String?,
    val degrees: Int?,
    val drivingSide: String?,
    val components: List<BannerComponent>?,
)
