package com.mapbox.navigator

enum class SpeedLimitUnit {
    KILOMETRES_PER_HOUR,
    MILES_PER_HOUR,
}
