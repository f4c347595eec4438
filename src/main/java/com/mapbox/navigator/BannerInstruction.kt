package com.mapbox.navigator

/**
 * The banner to show now, with the step distance left and its index in the step's list.
 */
data class BannerInstruction(
    val primary: BannerSection,
    val view: BannerSection?,
    val secondary: BannerSection?,
    val sub: BannerSection?,
    val remainingStepDistance: Float,
    val index: Int,
)
