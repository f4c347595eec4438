package com.mapbox.navigator

/**
 * An on-board router's answer: its JSON and whether it found a route.
 */
data class RouterResult(val json: String, val success: Boolean)
