package com.mapbox.navigator

/**
 * The sign conventions: the Vienna convention's round sign and the MUTCD's rectangle.
 */
enum class SpeedLimitSign {
    VIENNA,
    MUTCD,
}
