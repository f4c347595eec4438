package com.mapbox.navigator

/**
 * The location-referencing standards that [OpenLRDecoder] decodes.
 */
enum class Standard
