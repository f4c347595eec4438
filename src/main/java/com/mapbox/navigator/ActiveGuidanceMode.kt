package com.mapbox.navigator

/**
 * The way of travel that guidance follows.
 */
enum class ActiveGuidanceMode {
    KDRIVING,
}
