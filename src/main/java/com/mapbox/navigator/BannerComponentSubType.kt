package com.mapbox.navigator

/**
 * The kind of guidance view that a banner component shows; a component without one counts as a
 * junction view.
 */
enum class BannerComponentSubType {
    JCT,
}
