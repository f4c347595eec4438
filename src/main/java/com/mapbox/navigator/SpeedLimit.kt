package com.mapbox.navigator

/**
 * The speed limit where the position is, in its unit and with the kind of sign it is shown on.
 */
data class SpeedLimit(
    val speed: Int,
    val localeUnit: SpeedLimitUnit,
    val localeSign: SpeedLimitSign,
)
