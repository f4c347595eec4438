package com.mapbox.navigator

/**
 * Taken by the [Navigator] API for nav-native's shape; this navigator calls none.
 */
interface ElectronicHorizonObserver
