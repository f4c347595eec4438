package com.mapbox.navigation.base.speed.model

/** The unit that speeds are shown in: the navigator's. */
typealias SpeedLimitUnit = com.mapbox.navigator.SpeedLimitUnit
