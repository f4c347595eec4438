package com.mapbox.navigator

/**
 * Taken by the [Navigator] API for nav-native's shape; this navigator keeps nothing of it.
 */
class HistoryRecorderHandle
